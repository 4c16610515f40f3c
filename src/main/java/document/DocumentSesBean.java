package document;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Print templates (ta_doctemplet) and the print documents a bill has of its own (ta_kpdoc). */
public class DocumentSesBean {
	Logger log = new Logger();

	/**
	 * {"Record": rows} of the templates of the data sources, given as A','B','C (the inside of a
	 * quoted SQL list); row: 0 number, 1 name, 2 file, 3 type, 4 remark, 5 data source.
	 */
	public HashMap getDocumentTempletList(String datasources) {
		String[] sources = datasources.split("','");
		String marks = "?" + ",?".repeat(sources.length - 1);
		return record(rows("getDocumentTempletList", "select c_docnum, c_docnam, c_filnam, c_doctyp, c_remark,"
				+ " c_datasource from ta_doctemplet where c_datasource in (" + marks + ") order by c_docnum", 6,
				(Object[]) sources));
	}

	/** "Y" when the bill has print documents of its own, else "N". */
	public String getKpModFlag(String billno) {
		return rows("getKpModFlag", "select 1 from ta_kpdoc where c_billno = ?", 1, billno).isEmpty() ? "N" : "Y";
	}

	/**
	 * {"Record": rows} of the bill's own print documents of that type that the user may print
	 * (c_usrid empty: everybody); row: number, name, bill number.
	 */
	public HashMap getKpDocuments(String billno, String usrId, String doctyp) {
		return record(rows("getKpDocuments", "select c_docnum, c_docnam, c_billno from ta_kpdoc"
				+ " where c_billno = ? and c_doctyp = ? and (isnull(c_usrid,'') = '' or c_usrid = ?)"
				+ " order by c_docnum", 3, billno, doctyp, usrId));
	}

	private static HashMap record(ArrayList rows) {
		HashMap hm = new HashMap();
		hm.put("Record", rows);
		return hm;
	}

	private ArrayList rows(String method, String sql, int cols, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(sql, cols, values);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "DocumentSesBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
