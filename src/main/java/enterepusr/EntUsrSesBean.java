package enterepusr;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Departments (ta_dptcod) and their staff (ta_stfcod). */
public class EntUsrSesBean {
	Logger log = new Logger();

	/** {"Record": rows} of the departments the user manages; row: department code, name. */
	public HashMap getDptmanager(String tenantID, String usrnam) {
		HashMap hm = new HashMap();
		hm.put("Record", rows(tenantID, "getDptmanager",
				"select c_dptcod, c_dptnam from ta_dptcod where c_dptmanager = ? order by c_dptcod", 2, usrnam));
		return hm;
	}

	/** The department's staff numbers as quoted SQL list items, 'S1','S2'; "" when it has none. */
	public String getStfnum(String dptcod) {
		StringBuilder sb = new StringBuilder();
		for (Object row : rows("", "getStfnum",
				"select c_stfnum from ta_stfcod where c_dptcod = ? order by c_stfnum", 1, dptcod)) {
			String stfnum = (String) ((ArrayList) row).get(0);
			sb.append(sb.length() == 0 ? "" : ",").append("'").append(stfnum.replace("'", "''")).append("'");
		}
		return sb.toString();
	}

	private ArrayList rows(String tenantID, String method, String sql, int cols, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(sql, cols, values);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "EntUsrSesBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
