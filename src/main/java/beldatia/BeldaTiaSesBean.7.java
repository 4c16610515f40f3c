package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean {
	Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;

	/**
	 * Replaces the shipment detail rows of an added tax information record.
	 */
	private void UpdOneAddedtaxinformshipmented(String tenantID,
			String addedtaxinformnum, Vector v) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {

			dbManipulation = new DBManipulation1("usr");

			// Existing detail rows are deleted first and then re-inserted from v. A null v leaves
			// the record with no detail rows.
			strSql = "delete DBA.tbt_addedtaxinformshipmentd"
					+ " where c_addedtaxinformnum='"
					+ addedtaxinformnum.replaceAll("'", "''") + "'";
			dbManipulation.execUpdate(strSql);

			if (v != null)
				addAddedtaxinformshipmentd(tenantID, addedtaxinformnum, v);

		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"UpdOneAddedtaxinformshipmented()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);

		} finally {
			try {
				// If the constructor failed, dbManipulation is null here, and the resulting
				// exception is swallowed so the original error is the one reported.
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
			;
		}

	}

	/**
	 * @return String "Y" if the record number exists, otherwise "N"
	 */
	public String isExistAddedtaxinformnum(String addedtaxinformnum) {
		DBManipulation1 dbManipulation = null;
		ArrayList aL_Tmp = new ArrayList();
		String strSql = "";

		try {

			dbManipulation = new DBManipulation1("usr");

			// The number is trimmed before lookup, so surrounding blanks do not affect the match.
			if (addedtaxinformnum != null)
				addedtaxinformnum = addedtaxinformnum.trim().replaceAll("'", "''");

			strSql = "select 1 from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='"
					+ addedtaxinformnum + "'";
			aL_Tmp = dbManipulation.execSQL(strSql, 1);

			// Any returned row means the number exists. The loop returns on the first row.
			for (Iterator it = aL_Tmp.iterator(); it.hasNext();) {
				return "Y";
			}
			return "N";
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"isExistAddedtaxinformnum", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);

		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
			;
		}

	}

	public StringBuffer getInvoeList(String dbURL) throws EJBException {

		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		try {

			if (dbURL == null)
				dbURL = "";
			dbURL = dbURL.trim();

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<rows>");

			hm = getShipmentAptoc();

			ArrayList al = null;
			if (hm != null)
				al = (ArrayList) hm.get("Record");
			int Cnt = Integer.parseInt((String) hm.get("allCount"));

			if (Cnt > 0) {
				for (int i = 0; i < Cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp != null) {
						java.util.Date date = new Date();
						// The id joins the millisecond time and the index as text, not as a sum.
						// Time 1700000000000 with i = 12 gives "170000000000012".
						strXML.append("<row id=\"" + date.getTime() + i + "\">");
						// The leading "0" fills the unchecked checkbox column that comes before
						// the data cells.
						strXML.append("<cell>0</cell>");
						for (int j = 0; j < al_temp.size(); j++) {

							strXML.append("<cell>"
									+ Utils.specialCharForXml((al_temp.get(j) == null ? ""
											: al_temp.get(j).toString().trim()))
									+ "</cell>");
						}

						strXML.append("</row>");
					}
				}
			}

			strXML.append("</rows>");

			return strXML;

		} catch (Exception ex) {
			System.out
					.println("BeldaTiaSesBean-->getInvoeList-->error-->strXML:"
							+ strXML);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getInvoeList", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}

	/**
	 * Sets the status of the record and refreshes the linked quantities.
	 */
	public void setStatus(String addedtaxinformnum, String status) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {

			dbManipulation = new DBManipulation1("usr");

			if (status != null)
				status = status.replaceAll("'", "''");

			// The quantity refreshes below run only after this update succeeds. Any exception
			// skips them and surfaces as an EJBException.
			strSql = "update DBA.tbt_addedtaxinformh"
					+ " set c_status='"
					+ status
					+ "' "
					+ " where c_addedtaxinformnum='"
					+ addedtaxinformnum.replaceAll("'", "''") + "'";
			dbManipulation.execUpdate(strSql);

			updOneInstockdqty(addedtaxinformnum);
			updOneShipmentAptocqty(addedtaxinformnum);
			updOneShipmentdqty(addedtaxinformnum);

		} catch (Exception ex) {

			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "setStatus()",
					ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);

		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
			;
		}

	}

	private HashMap getinstockList(String splnum, String shipmentnum) {

		return getinstockList(splnum, shipmentnum, "");
	}

	/**
	 * Lists the instock lines of a supplier that are not fully invoiced yet,
	 * optionally limited to the given comma separated shipment numbers.
	 */
	private HashMap getinstockList(String splnum, String shipmentnum,
			String search) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arrayList = new ArrayList();
		HashMap hm = new HashMap();

		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		if (splnum != null)
			splnum = splnum.replaceAll("'", "''");
		if (search != null)
			search = search.replaceAll("'", "''");
		// The split runs before the try, so a null shipmentnum throws NullPointerException instead
		// of an EJBException. Empty entries are skipped, so "S1,,S2," yields "'S1','S2',", and the
		// trailing comma is cut at 236.
		String shipmentnums[] = shipmentnum.replaceAll("'", "''").split(",");
		String str = "";
		String where = "";
		for (int i = 0; i < shipmentnums.length; i++) {
			if (!shipmentnums[i].equals("")) {
				str = str + "'" + shipmentnums[i] + "',";
			}
		}
		// An empty search adds no filter. Otherwise the text is matched anywhere in the order
		// number or the instock number.
		if (!(("").equals(search))) {
			where = where + " and (ih.c_manunum like '%" + search
					+ "%' or id.c_instocknum like '%" + search + "%' "
					+ ")";
		}

		try {
			dbManipulation = new DBManipulation1("usr");
			// With no shipment numbers there is no contract filter, and every open line of the
			// supplier is listed.
			if (str.length() > 0) {
				str = str.substring(0, str.length() - 1);

				strSql = " select ih.c_manunum,id.c_instocknum,id.c_goonam,id.c_standard,"
						+ "id.c_ex52,"
						+ "id.c_otherqty,id.c_ex53,id.c_amt,id.c_seqno"
						+ " from tbt_instockh as ih,tbt_instockd as id"
						+ " where ih.c_instocknum = id.c_instocknum and isnull(id.c_invoiceqty,0) < isnull(id.c_otherqty,0) "
						+ " and ih.c_splnum = '"
						+ splnum
						+ "' and (ih.c_status = '2' or ih.c_status = '5') "
						+

						" and ih.c_instocknum in ("
						+

						" select c_instocknum from tbt_instockh where c_manunum in("
						+

						" select c_manunum from tbt_manufactureh where c_contractnum in("
						+

						"select c_contractnum from tbt_shipmentd where c_shipmentnum in ("
						+ str + ")))) " + where
						+ " order by ih.c_billdate desc";
			} else {
				strSql = " select ih.c_manunum,id.c_instocknum,id.c_goonam,id.c_standard,id.c_ex52,"
						+ "id.c_otherqty,id.c_ex53,id.c_amt,id.c_seqno"
						+ " from tbt_instockh as ih,tbt_instockd as id"
						+ " where ih.c_instocknum = id.c_instocknum and isnull(id.c_invoiceqty,0) < isnull(id.c_otherqty,0) "
						+ " and ih.c_splnum = '"
						+ splnum
						+ "' and (ih.c_status = '2' or ih.c_status = '5') "
						+ where
						+ " order by ih.c_billdate desc";
			}

			// The 9 selected columns must stay in this order, since the grid header in
			// getInstockByXML lists c_manunum to c_amt and then the hidden c_seqno in the same
			// sequence.
			al_Tmp = dbManipulation.execSQL(strSql, 9);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				ArrayList arrayListOne = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();

				arrayListOne.add(al_Tmp2.get(0));
				arrayListOne.add(al_Tmp2.get(1));
				arrayListOne.add(al_Tmp2.get(2));
				arrayListOne.add(al_Tmp2.get(3));
				arrayListOne.add(al_Tmp2.get(4));
				arrayListOne.add(al_Tmp2.get(5));
				arrayListOne.add(al_Tmp2.get(6));
				arrayListOne.add(al_Tmp2.get(7));
				arrayListOne.add(al_Tmp2.get(8));

				arrayList.add(arrayListOne);
				count += 1;
			}

		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getinstockList()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);

		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
			;
		}

		hm.put("Record", arrayList);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	public StringBuffer getInstockByXML(String splnum, String shipmentnum)
			throws EJBException {

		return getInstockByXML(splnum, shipmentnum, "");
	}

	public StringBuffer getInstockByXML(String splnum, String shipmentnum,
			String usr_id) throws EJBException {

		return getInstockByXML(splnum, shipmentnum, "", "");
	}

	/**
	 * Builds the grid XML of the instock lines, with column titles in the
	 * user's language.
	 */
	public StringBuffer getInstockByXML(String splnum, String shipmentnum,
			String usr_id, String search) throws EJBException {

		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;

		try {

			String language = optSesEJB.getOptUsrSet("DBA",
					usr_id, "LANGUAGEFLG");
			// Users without a language setting get the Chinese titles. Any value other than
			// "zh-cn" gets English.
			language = Utils.nullToDefault(language, "zh-cn");

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");

			String[] str = { "c_manunum", "c_instocknum", "c_goonam",
					"c_standard", "c_ex52", "c_otherqty", "c_ex53", "c_amt" };
			String[] strName = null;
			if ("zh-cn".equals(language)) {
				String[] strName1 = { "采购订单号", "入库单号", "产品名称", "中文规格",
						"货物描述", "数量", "单位", "金额" };
				strName = strName1;
			} else {
				String[] strName1 = { "Purchase order No.", "Warehouse-in No.",
						"Product Name", "Standard", "Remark", "Count", "Unit",
						"Amt" };
				strName = strName1;
			}
			String hide = "true";
			// The header has the checkbox column, 8 visible columns and the hidden c_seqno, which
			// gives 10 columns. This matches the "0" cell plus the 9 data cells of each row.
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");
			for (int j = 0; j < str.length; j++) {
				hide = "false";
				strXML.append("<column id=\""
						+ String.valueOf(str[j])
						+ "\" width=\"80\" hideFlag=\""
						+ String.valueOf(hide)
						+ "\" type=\"ro\" sort=\"na\">"
						+ String.valueOf(strName[j])
						+ "</column>");
			}
			// c_seqno is hidden but kept, since selected rows need it along with the instock
			// number to identify a line.
			strXML.append("<column id=\"c_seqno\" width=\"80\" hideFlag=\"true\" type=\"ro\" sort=\"na\">序号</column>");

			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			hm = getinstockList(splnum, shipmentnum, search);

			ArrayList al = null;
			if (hm != null)
				al = (ArrayList) hm.get("Record");
			int cnt = Integer.parseInt((String) hm.get("allCount"));

			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp != null) {
						java.util.Date date = new Date();
						strXML.append("<row id=\"" + date.getTime() + i + "\">");
						strXML.append("<cell>0</cell>");
						for (int j = 0; j < al_temp.size(); j++) {

							strXML.append("<cell>"
									+ Utils.specialCharForXml((al_temp.get(j) == null ? "" : al_temp
											.get(j).toString().trim()))
									+ "</cell>");
						}
						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");

			return strXML;
		} catch (Exception onfex) {
			System.out
					.println("BeldaTiaSesBean-->getInstockByXML-->strXML="
							+ strXML);
			String error = ExceptionHandle.exceptionHandle(3,
					onfex.getMessage());
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getInstockByXML", onfex.getMessage());
			throw new EJBException(error);

		}
	}

	/**
	 * Loads the given instock lines (comma separated instock numbers with
	 * matching sequence numbers) with their quantities still to invoice.
	 */
	private HashMap getOneInstock(String instocknum, String seqno) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arrayList = new ArrayList();
		HashMap hm = new HashMap();

		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		// These splits run before the try, so a null argument, or fewer sequence numbers than
		// instock numbers, throws outside the EJBException wrapping.
		String instocknums[] = instocknum.replaceAll("'", "''").split(",");
		String seqnos[] = seqno.replaceAll("'", "''").split(",");
		String str = "";
		for (int i = 0; i < instocknums.length; i++) {
			// Each instock number is paired with the sequence number at the same position, so both
			// lists must have the same count and order. For "A,B" and "1,2" this builds
			// "(id.c_instocknum = 'A' and id.c_seqno = '1') or(... 'B' ... '2') or", and the
			// trailing "or" is cut at 439.
			str = str + "(id.c_instocknum = '" + instocknums[i]
					+ "' and id.c_seqno = '" + seqnos[i] + "') or";
		}
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 2);
		} else {
			str = " 1=1";
		}
		String instocknumsql = "";
		for (int i = 0; i < instocknums.length; i++) {
			instocknumsql = instocknumsql + "'" + instocknums[i] + "',";
		}
		if (instocknumsql.length() > 0) {
			instocknumsql = instocknumsql.substring(0,
					instocknumsql.length() - 1);
		} else {
			instocknumsql = "''";
		}
		try {
			dbManipulation = new DBManipulation1("usr");
			// Columns 10 and 11 both hold the quantity still to invoice, and column 13 its amount
			// rounded to 2 places. For example, other qty 10, invoiced 4 and price 2.5 give 6, 6
			// and 15.00.
			strSql = "select id.c_seqno,id.c_goonum,id.c_goonam,id.c_standard,id.c_unit,ih.c_manunum,id.c_leavedate,id.c_instocknum,ih.c_realbilldates,"
					+ "id.c_otherqty,isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0),isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0),id.c_otherprice,convert(numeric(12,2),id.c_otherprice*(isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0)))"
					+ " from tbt_instockh as ih,tbt_instockd as id"
					+ " where  ih.c_instocknum = id.c_instocknum and ih.c_instocknum in ("
					+ instocknumsql + ") and (" + str + ") ";
			al_Tmp = dbManipulation.execSQL(strSql, 14);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				ArrayList arrayListOne = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				for (int i = 0; i < al_Tmp2.size(); i++) {

					String strTmp = al_Tmp2.get(i).toString().trim();
					// columns 6 and 8 are dates: keep the day, blank the 1900-01-01 default
					if (i == 6) {

						if (strTmp == null || strTmp.equals(""))
							strTmp = "";
						else {
							// Values longer than 10 characters are cut to the "yyyy-mm-dd" prefix.
							// Shorter values are kept as they are.
							if (strTmp.toString().length() > 10) {
								if (strTmp.toString().equals(
										"1900-01-01 00:00:00.0"))
									strTmp = "";
								else
									strTmp = strTmp.toString().substring(0, 10);
							} else if (strTmp.toString().length() <= 10) {
								strTmp = strTmp.toString();
							} else {
								strTmp = "";
							}
						}
					} else if (i == 8) {
						if (strTmp == null)
							strTmp = "";
						else if (strTmp.toString().length() > 10) {

							if (strTmp.toString().equals("1900-01-01 00:00:00.0"))
								strTmp = "";
							else
								strTmp = strTmp.toString().substring(0, 10);
						}
					}

					// BigDecimal zeros with a large scale print in exponent form, such as "0E-8",
					// so they are shown as "0.00".
					if ("OE-8".equals(strTmp) || "0E-8".equals(strTmp)
							|| "0E-7".equals(strTmp)) {
						strTmp = "0.00";
					}
					arrayListOne.add(strTmp);
				}
				arrayList.add(arrayListOne);

				count += 1;
			}

		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getOneInstock()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);

		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
			;
		}

		hm.put("Record", arrayList);
		hm.put("allCount", String.valueOf(count));
		return hm;

	}

}
