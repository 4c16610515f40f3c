package enterepknl;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * Column settings of the ERP's modules (ta_modcolprp): which columns a grid or form shows, in
 * which order, under which names, and how they are edited.
 */
public class ModSesBean {
	Logger log = new Logger();

	/** Every column of the module, ordered by orderCol (c_qryord for grids, c_ord for forms). */
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String orderCol) {
		return getColPrpViaModNum(tenantID, modnum, orderCol, "total", "", "");
	}

	/**
	 * The module's columns that also meet andWhere (a condition on ta_modcolprp starting with
	 * " and"), ordered by orderCol. Each row is read by position: 1 default name, 2 current name,
	 * 3 display flag, 11 table, 12 column, 14 required flag, 15 input type, 16 data type,
	 * 17 editable flag, 18 length, 20 main flag, 21 English name, 22 code list; the others are
	 * empty. range "total" (all matching columns) and usrId are the callers' form and choose
	 * nothing more here.
	 */
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String orderCol,
			String range, String andWhere, String usrId) {
		DBManipulation1 dbManipulation = null;
		String strSql = "select c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_qryord, c_ord, c_openflg,"
				+ " null, null, null, null, c_tabnam, c_colnum, null, c_mustflg, c_inputtyp, c_datatyp,"
				+ " c_editflg, c_length, null, c_mainflg, c_colenam, c_cdslstid"
				+ " from ta_modcolprp where c_modnum = ? " + andWhere + " order by " + orderCol;
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			return dbManipulation.execSQL(strSql, 23, modnum);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ModSesBean", "getColPrpViaModNum", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
