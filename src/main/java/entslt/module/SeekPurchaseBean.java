/*
 * Lists the shipment numbers tied to a purchase order through its contract. The subquery finds the
 * order's contract numbers, and distinct shipment numbers from tbt_shipmentd lines on those
 * contracts are joined with commas.
 */
package entslt.module;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Look-ups around purchase orders (tbt_manufactureh). */
public class SeekPurchaseBean {
	Logger log = new Logger();

	/** The shipment numbers on the purchase order's contract, comma-separated ("" for none). */
	public String getShipmentnumsByOrdnum(String manunum) {
		DBManipulation1 dbManipulation = null;
		try {
			// No tenant is given, so the query runs under the connection's default schema.
			dbManipulation = new DBManipulation1("usr");
			ArrayList rows = dbManipulation.execSQL("select distinct c_shipmentnum from tbt_shipmentd"
					+ " where c_contractnum in (select c_contractnum from tbt_manufactureh where c_manunum = ?)"
					+ " order by c_shipmentnum", 1, manunum);
			StringBuilder sb = new StringBuilder();
			for (Object row : rows) {
				// A comma goes only before entries after the first, so rows SH1 and SH2 give
				// "SH1,SH2".
				sb.append(sb.length() == 0 ? "" : ",").append(((ArrayList) row).get(0));
			}
			return sb.toString();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "SeekPurchaseBean", "getShipmentnumsByOrdnum", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
