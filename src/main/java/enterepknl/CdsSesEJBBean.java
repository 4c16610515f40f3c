package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Code lists (ta_cdsdtl): the items a select field or a unit column offers. */
public class CdsSesEJBBean {
	Logger log = new Logger();

	/** The list's items in order, four entries each: number, value, English value, default flag. */
	public Vector cdsDtlGetLst(String dbURL, String cdslstid) {
		Vector items = new Vector();
		for (Object row : items(dbURL, cdslstid, "cdsDtlGetLst")) {
			items.addAll((ArrayList) row);
		}
		return items;
	}

	/** The value of the list's default item, "" when it has none. */
	public String cdsDtlGetLstDft(String dbURL, String cdslstid) {
		for (Object row : items(dbURL, cdslstid, "cdsDtlGetLstDft")) {
			if ("Y".equals(((ArrayList) row).get(3))) {
				return (String) ((ArrayList) row).get(1);
			}
		}
		return "";
	}

	private ArrayList items(String dbURL, String cdslstid, String method) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", Utils.getTenantID(dbURL));
			return dbManipulation.execSQL("select c_cdsnum, c_cdsval, c_cdseval, c_dftflg from ta_cdsdtl"
					+ " where c_cdslstid = ? order by c_cdsnum", 4, cdslstid);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "CdsSesEJBBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
