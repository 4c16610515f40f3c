package trade.baseinfo;

import common.db.DBManipulation1;
import common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * The approval flow engine. A flow code (a kind of bill, e.g. beldatia) is registered in
 * tbt_tradeflowreg; its flows in tbt_tradeflowh, each open to the users of c_usrlst (empty: all);
 * their steps in tbt_tradeflowsetting with approvers and an optional condition SQL; and each
 * bill's moves from step to step in tbt_tradeflowmove, the open one (c_appstatus null) waiting
 * for its c_pendingappman.
 */
public class TradeflowregBean {
	Logger log = new Logger();

	/** The flows of the code that the user may use; row: flow number, flow name. */
	public List getFlowListbystfnum(String usrId, String flowcode) {
		return rows("getFlowListbystfnum", "select h.c_flownum, h.c_flownam from tbt_tradeflowreg as r, tbt_tradeflowh as h"
				+ " where r.c_flowcode = h.c_flowcode and h.c_flowcode = ?"
				+ " and (isnull(h.c_usrlst,'') = '' or ','+h.c_usrlst+',' like ?) order by h.c_flownum", 2,
				flowcode, "%," + usrId + ",%");
	}

	/**
	 * null when the flow has no such step; else [condition SQL] for its last step and
	 * [condition SQL, next step] for the others. A condition may hold v_manunum for the bill
	 * number; "" means none and "null" means the step is skipped.
	 */
	public Vector getTradeappterm(String flowcode, String tacheseqno, String flownum) {
		int step = Integer.parseInt(tacheseqno.trim());
		Vector vector = null;
		for (Object row : steps(flowcode, flownum)) {
			int seq = Integer.parseInt((String) ((ArrayList) row).get(0));
			if (vector != null && seq > step) {
				vector.add(String.valueOf(seq));
				return vector;
			}
			if (seq == step) {
				String appterm = (String) ((ArrayList) row).get(2);
				vector = new Vector();
				vector.add(appterm == null ? "" : appterm);
			}
		}
		return vector;
	}

	/**
	 * Moves the bill on to the step: closes its open move and opens one for the step's approvers.
	 * A step given as "3*D01" is department D01's approval at step 3: its open move is closed and
	 * there is no further department to move to. "Y" when moved, "N" when there is nothing to
	 * move to.
	 */
	public String doAddtradeflowmove(String flowcode, String billno, String tacheseqno, String stfnum,
			String flownum) {
		String dptcod = "";
		if (tacheseqno.indexOf("*") >= 0) {
			dptcod = tacheseqno.substring(tacheseqno.indexOf("*") + 1);
			tacheseqno = tacheseqno.substring(0, tacheseqno.indexOf("*"));
		}
		int step = Integer.parseInt(tacheseqno.trim());
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			String close = "update tbt_tradeflowmove set c_flowflag = '2', c_appstatus = 'Y'"
					+ " where c_flowcode = ? and c_billno = ? and c_appstatus is null";
			if (!dptcod.equals("")) {
				dbManipulation.execUpdate(close + " and c_tacheseqno = ? and c_dptcod = ?", flowcode, billno, step, dptcod);
				return "N";
			}
			String appman = null;
			for (Object row : steps(flowcode, flownum)) {
				if (Integer.parseInt((String) ((ArrayList) row).get(0)) == step) {
					appman = (String) ((ArrayList) row).get(1);
				}
			}
			if (appman == null) {
				return "N";
			}
			String users = appman;
			if (appman.indexOf("*") >= 0) {
				dptcod = appman.substring(appman.indexOf("*") + 1).trim();
				users = appman.substring(0, appman.indexOf("*"));
				if (users.endsWith(",")) {
					users = users.substring(0, users.length() - 1);
				}
			}
			dbManipulation.execUpdate(close, flowcode, billno);
			dbManipulation.execUpdate("insert into tbt_tradeflowmove (c_flowcode, c_billno, c_flownum, c_tacheseqno,"
					+ " c_dptcod, c_pendingappman, c_flowflag, c_stfnum, c_movdate)"
					+ " values (?, ?, ?, ?, ?, ?, '1', ?, current_timestamp)", flowcode, billno, flownum, step, dptcod,
					users, stfnum);
			return "Y";
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TradeflowregBean", "doAddtradeflowmove", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/** The flow's steps in order, each with its step number and approvers. */
	public TradeflowsettingBean getTradeflowsetting(String flowcode, String flownum) {
		Vector vector = new Vector();
		for (Object row : steps(flowcode, flownum)) {
			vector.add(new TradeflowsettingData((String) ((ArrayList) row).get(0), (String) ((ArrayList) row).get(1)));
		}
		return new TradeflowsettingBean(vector);
	}

	/** Rows of step number, approvers, condition, in step order. */
	private ArrayList steps(String flowcode, String flownum) {
		return rows("steps", "select c_tacheseqno, c_appman, c_appterm from tbt_tradeflowsetting"
				+ " where c_flowcode = ? and c_flownum = ? order by c_tacheseqno", 3, flowcode, flownum);
	}

	private ArrayList rows(String method, String sql, int cols, Object... values) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr");
			return dbManipulation.execSQL(sql, cols, values);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "TradeflowregBean", method, ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
