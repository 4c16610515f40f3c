package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** The ERP's users (ta_usr) and the members of its permission groups (ta_prmgrpusr). */
public class UsrPrmSesEJBBean {
	Logger log = new Logger();

	/** The active users, four entries each: user id, name, staff number, active flag. */
	public Vector<String> getUsrLstActive(String tenantID) {
		return flat(tenantID, "getUsrLstActive",
				"select c_usrid, c_usrnam, c_stfnum, c_actflg from ta_usr where c_actflg = 'Y' order by c_usrid", 4);
	}

	/**
	 * The users of the permission group, three entries each: user id, name, 'U'. kind 'U' (the
	 * group's users) is the only kind the callers ask for.
	 */
	public Vector<String> getSubPrmGrpOrUsrDtl(String tenantID, String prmgrp, Character kind) {
		return flat(tenantID, "getSubPrmGrpOrUsrDtl", "select u.c_usrid, u.c_usrnam, 'U' from ta_prmgrpusr as g, ta_usr as u"
				+ " where g.c_usrid = u.c_usrid and g.c_prmgrp = ? order by u.c_usrid", 3, prmgrp);
	}

	private Vector<String> flat(String tenantID, String method, String sql, int cols, Object... values) {
		DBManipulation1 dbManipulation = null;
		Vector<String> list = new Vector<String>();
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			for (Object row : dbManipulation.execSQL(sql, cols, values)) {
				for (Object value : (ArrayList) row) {
					list.add(value == null ? "" : value.toString());
				}
			}
			return list;
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "UsrPrmSesEJBBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
