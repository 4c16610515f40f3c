package shipment;

import common.db.DBManipulation1;
import common.log.Logger;

import enterepknl.ModSesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Shipment lines (tbt_shipmentd). */
public class ShipSesBean {
	Logger log = new Logger();

	/**
	 * {"vct": rows} of the shipment's lines (the one line seqno when it is not null), laid out for
	 * the invoice grid: 0 the line's c_seqno, then one value per Addedtax3 column in its order,
	 * c_orseqno being the line's own c_seqno. Nulls come back as "". usrId is the callers' form.
	 */
	public HashMap getShipSesDNews(String tenantID, String shipmentnum, String seqno, String usrId) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			ArrayList cols = new ModSesBean().getColPrpViaModNum(tenantID, "Addedtax3", "c_qryord");
			StringBuilder select = new StringBuilder("c_seqno");
			for (Object col : cols) {
				String colnum = ((String) ((ArrayList) col).get(12)).trim();
				select.append(",").append(colnum.equals("c_orseqno") ? "c_seqno" : colnum);
			}
			strSql = "select " + select + " from tbt_shipmentd where c_shipmentnum = ?"
					+ (seqno == null ? "" : " and c_seqno = ?") + " order by c_seqno";
			dbManipulation = new DBManipulation1("usr", tenantID);
			ArrayList rows = seqno == null ? dbManipulation.execSQL(strSql, cols.size() + 1, shipmentnum)
					: dbManipulation.execSQL(strSql, cols.size() + 1, shipmentnum, seqno);
			Vector vct = new Vector();
			for (Object row : rows) {
				ArrayList line = new ArrayList();
				for (Object value : (ArrayList) row) {
					line.add(value == null ? "" : value);
				}
				vct.add(line);
			}
			HashMap hm = new HashMap();
			hm.put("vct", vct);
			return hm;
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getShipSesDNews", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
