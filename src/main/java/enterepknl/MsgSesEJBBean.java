package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Business messages between users, stored in tbt_msg for the receiver to read. */
public class MsgSesEJBBean {
	Logger log = new Logger();

	/**
	 * Stores one message: its scope (L local) and type (S system), sender and receiver user ids,
	 * text, an optional link, bill type and bill number, its category and read flag.
	 */
	public void msgSnd(String tenantID, String scope, String msgtyp, String sndusr, String rcvusr,
			String content, String url, String billtyp, String billnum, String category, String readflg) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate("insert into tbt_msg (c_scope, c_msgtyp, c_sndusr, c_rcvusr, c_content,"
					+ " c_url, c_billtyp, c_billnum, c_category, c_readflg, c_snddate)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, current_timestamp)", scope, msgtyp, sndusr, rcvusr,
					content, url, billtyp, billnum, category, readflg);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "MsgSesEJBBean", "msgSnd", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
