package salecontract;

import common.db.DBManipulation1;
import common.log.Logger;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/** Bill numbering by the rules in ta_billnumrule. */
public class SaleConSesBean {
	Logger log = new Logger();
	private static final Object NUMBERING = new Object();

	/**
	 * The next number of the bill type: the rule's prefix, today as yyyyMMdd and the rule's running
	 * number padded to its length. Returns [flag, number]; flag "H" when the system gives the
	 * number, so the page shows it read-only.
	 */
	public Vector getBillNumSe(String billtyp) {
		DBManipulation1 dbManipulation = null;
		synchronized (NUMBERING) {
			try {
				dbManipulation = new DBManipulation1("usr");
				dbManipulation.execUpdate("update ta_billnumrule set c_curseq = c_curseq + 1 where c_billtyp = ?", billtyp);
				ArrayList rows = dbManipulation.execSQL(
						"select c_genflg, c_prefix, c_seqlen, c_curseq from ta_billnumrule where c_billtyp = ?", 4, billtyp);
				if (rows.isEmpty()) {
					throw new SQLException("no numbering rule for " + billtyp);
				}
				ArrayList rule = (ArrayList) rows.get(0);
				String seq = (String) rule.get(3);
				int len = Integer.parseInt((String) rule.get(2));
				Vector vc = new Vector();
				vc.add(rule.get(0));
				vc.add(rule.get(1) + new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ "0".repeat(Math.max(0, len - seq.length())) + seq);
				return vc;
			} catch (Exception ex) {
				log.writeLog("ERROR", "", "", "SaleConSesBean", "getBillNumSe", ex.getMessage());
				throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
			} finally {
				try {
					dbManipulation.disConnect();
				} catch (Exception e) {
				}
			}
		}
	}
}
