/*
 * Reads one text value per call, either a system option or a user's own setting. Both public
 * methods go through firstValue, which opens a connection for the tenant, runs a one-column query
 * and closes the connection in finally.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** System options (ta_optset) and each user's own settings (ta_usropt). */
public class OptSesEJBBean {
	Logger log = new Logger();

	/** The system option's value, null when unset. */
	public String getOptVal(String tenantID, String optnum) {
		return firstValue(tenantID, "getOptVal",
				"select c_optval from ta_optset where c_optnum = ?", optnum);
	}

	/** The user's own setting, null when unset. */
	public String getOptUsrSet(String tenantID, String usrId, String optnum) {
		return firstValue(tenantID, "getOptUsrSet",
				"select c_optval from ta_usropt where c_usrid = ? and c_optnum = ?", usrId, optnum);
	}

	private String firstValue(String tenantID, String method, String sql, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			ArrayList rows = dbManipulation.execSQL(sql, 1, values);
			// Only the first row counts. With no row, or a row whose value is SQL null, the result
			// is null, so callers cannot tell these two cases apart.
			return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "OptSesEJBBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				// If the constructor failed, dbManipulation is still null; the empty catch
				// swallows that second exception, so the original error is what gets thrown.
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
