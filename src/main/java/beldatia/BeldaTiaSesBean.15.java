package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean {

	Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;

	/**
	 * 获取未开完票的入库明细
	 * 
	 * @param para
	 *            search,pageCount,pageIndex
	 * @return Record 与 allCount
	 */
	public HashMap getInstock(Map<String, Object> para) {
		String search = para.get("search") == null ? "" : para.get("search").toString().trim();
		int pageCount = Integer.parseInt(para.get("pageCount") == null ? "500" : para.get("pageCount").toString()
				.trim());
		int pageIndex = Integer.parseInt(para.get("pageIndex") == null ? "1" : para.get("pageIndex").toString()
				.trim());

		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strSql2 = "";
		ArrayList arraylist = new ArrayList();
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String str = "";
		String where = "";
		// Single quotes are doubled so the search text stays inside the SQL literal.
		if (!"".equals(search)) {
			where += " and (ih.c_manunum like '%" + search.replace("'", "''") + "%' or id.c_instocknum like '%"
					+ search.replace("'", "''") + "%' " + ")";
		}
		try {
			dbManipulation = new DBManipulation1("usr");
			int startCount = 0;
			// start at is 1-based: pageCount 500 and pageIndex 2 give rows 501 to 1000.
			startCount = pageCount * (pageIndex - 1) + 1;
			strSql = "select top " + pageCount + " start at " + startCount + " "
					+ " id.c_seqno,sd.c_splnam,ih.c_manunum,id.c_instocknum,ih.c_billdate,id.c_goonam,"
					+ "id.c_ex31,id.c_standard,md.c_goodes,id.c_otherqty,id.c_unit,id.c_otherprice,id.c_amt,ih.c_splnum "
					+ " from tbt_instockh as ih,tbt_instockd as id,tba_splcod as sd,tbt_manufactured as md "
					+ " where ih.c_instocknum = id.c_instocknum and isnull(id.c_invoiceqty,0) < isnull(id.c_otherqty,0) "
					+ " and ih.c_splnum*=sd.c_splnum and md.c_mununum=*id.c_manunum and md.c_goonum=*id.c_goonum "
					+ " and (ih.c_status = '2' or ih.c_status = '5') " + where + " order by ih.c_billdate desc";
			strSql2 = "select count(1) from tbt_instockh as ih,tbt_instockd as id,tba_splcod as sd,tbt_manufactured as md "
					+ " where ih.c_instocknum = id.c_instocknum and isnull(id.c_invoiceqty,0) < isnull(id.c_otherqty,0) "
					+ " and ih.c_splnum*=sd.c_splnum and md.c_mununum=*id.c_manunum and md.c_goonum=*id.c_goonum "
					+ " and (ih.c_status = '2' or ih.c_status = '5') " + where;
			al_Tmp = dbManipulation.execSQL(strSql, 14);
			// The count < pageCount guard caps the page; count is then reused for the grand total
			// below.
			for (Iterator it = al_Tmp.iterator(); it.hasNext() && count < pageCount;) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				// Dates keep only their yyyy-MM-dd part, and the 1900-01-01 midnight value is
				// shown as empty.
				if (al_Tmp2.get(4) != null && !"".equals(al_Tmp2.get(4))) {
					if (al_Tmp2.get(4).toString().length() > 10) {
						if (al_Tmp2.get(4).toString().equals("1900-01-01 00:00:00.0")) {
							al.add("");
						} else {
							al.add(al_Tmp2.get(4).toString().substring(0, 10));
						}
					}
				} else {
					al.add("");
				}
				al.add(al_Tmp2.get(5));
				al.add(al_Tmp2.get(6));
				al.add(al_Tmp2.get(7));
				al.add(al_Tmp2.get(8));
				// "0E-8" is how a zero of scale 8 prints; it is shown as 0.00 instead, other
				// values pass through unchanged.
				al.add(("0E-8".equals(al_Tmp2.get(9)) ? 0.00d : al_Tmp2.get(9)));
				al.add(al_Tmp2.get(10));
				al.add(("0E-8".equals(al_Tmp2.get(11)) ? 0.00d : al_Tmp2.get(11)));
				al.add(("0E-8".equals(al_Tmp2.get(12)) ? 0.00d : al_Tmp2.get(12)));
				al.add(al_Tmp2.get(13));
				arraylist.add(al);
				count++;
			}
			// 总记录数
			al_Tmp = dbManipulation.execSQL(strSql2, 1);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				ArrayList al = (ArrayList) it.next();
				// Overwrites the page row count with the total; if the count query returns no row,
				// allCount stays the page row count.
				count = Integer.parseInt((String) al.get(0));
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getInstock()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				// Errors from closing are ignored so the EJBException thrown above is the one that
				// propagates.
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		// Callers read the page rows under Record and the total under allCount, the latter as a
		// String.
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * 查询开票通知
	 * 
	 * @param obj
	 *            查询条件
	 * @return 表格XML
	 */
	public StringBuffer getBeldatiaList(Map<String, String> obj) {
		EntUsrSesBean entUsrSes = new EntUsrSesBean();
		StringBuffer strXML = new StringBuffer("");
		String strSql = "";
		DBManipulation1 dbManipulation = null;
		try {
			String status = obj.get("status");
			String bdate = obj.get("bdate");
			String edate = obj.get("edate");
			String splnum = obj.get("splnum");
			String helpmark = obj.get("helpmark");
			String usrnam = obj.get("usrnam");
			String mod_id = obj.get("mod_id");
			String stfcod = obj.get("stfcod");
			String strwhere = "";

			String usr_id = obj.get("usr_id");
			String tenantID = obj.get("tenantID");
			int pageCount = Integer.parseInt((obj.get("pageCount") == null ? "0" : obj.get("pageCount")).toString());
			int pageIndex = Integer.parseInt((obj.get("pageIndex") == null ? "1" : obj.get("pageIndex")).toString());
			dbManipulation = new DBManipulation1("usr", tenantID);

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");// 获取用户语言
			// 判断该用户是否为采购控制员
			String splcontrolflag = "N";
			Vector vor = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "splcontroller", new Character('U'));
			// The result is read in groups of three with the user id first, so only indices 0, 3,
			// 6, ... are compared.
			for (int h = 0; h < vor.size(); h++) {
				if (h % 3 == 0 && vor.get(h).toString().trim().equals(usr_id)) {
					splcontrolflag = "Y";
					break;
				}
			}
			// Department administrator flag 采购管理部管理模式
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			dptadminfalg = Utils.nullToSpace(dptadminfalg);

			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			String dptcod = "";
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, usrnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}
			String stfnumS = "''";
			String stfnamS = "''";
			// Purchase controllers see every notice; otherwise mode T, or mode M with no managed
			// departments, limits the list to the user's own notices.
			if (!"Y".equals(splcontrolflag)) {
				if ("T".equals(dptadminfalg) || ("M".equals(dptadminfalg) && alDptcod.size() == 0)) {
					strwhere += " and (ah.c_operator='" + String.valueOf(stfcod).replace("'", "''") + "')";
				} else if (("M".equals(dptadminfalg) && alDptcod.size() > 0) || "M".equals(dptadminfalg)) {
					for (int i = 0; i < alDptcod.size(); i++) {
						String str = entUsrSes.getStfnum(((ArrayList) alDptcod.get(i)).get(0).toString().trim()); // 通过部门代码获取员工工号
						if (!str.trim().equals("")) {
							stfnumS += "," + str;
						}
					}
					strwhere += " and (ah.c_operator in (" + stfnumS + "))";
				}
			}
			// 判断是否是系统管理员
			String sysflag = "N";
			// Read in groups of three the same way as the controller check above.
			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));
			for (int h = 0; h < vt.size(); h++) {
				if (h % 3 == 0 && vt.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}
			if (!"".equals(status))
				strwhere += "and ah.c_status='" + String.valueOf(status).replace("'", "''") + "' ";
			if (!"".equals(splnum))
				strwhere += "and ah.c_splnum='" + String.valueOf(splnum).replace("'", "''") + "' ";
			if (!"".equals(helpmark))
				strwhere += " and (lower(isnull(ah.c_addedtaxinformnum,'')) like lower('%"
						+ Utils.specCharInSQL(helpmark) + "%')" + " or lower(isnull(ah.c_addedtaxinvoice,'')) like lower('%"
						+ Utils.specCharInSQL(helpmark) + "%') ) ";
			if (!"".equals(bdate))
				strwhere += "and ah.c_invoicedate >= " + "'" + String.valueOf(bdate).replace("'", "''") + "' ";
			if (!"".equals(edate))
				strwhere += "and ah.c_invoicedate <= " + "'" + String.valueOf(edate).replace("'", "''") + "' ";
			// 获取默认每页显示记录数
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue, "20");

			// 获取每页记录数选项
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			// The default page size must be one of the offered options; with default 25 and
			// options 5;10;20;50;100 the first option, 5, is used instead.
			int Pflag = 0;
			for (int k = 0; k < al1.size(); k++) {
				if (al1.get(k).toString().trim().equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}

			// A pageCount of 0 means the caller left the size to the user setting.
			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}
			// These seven arrays are parallel: index i of each describes the same column, and
			// colnum_sql order is both the select order and the cell order read back by index j
			// below, so add or move columns in all of them together.
			String[] colnum_sql = { "c_addedtaxinformnum", "c_informdate", "c_splnam", "manunum", "instocknum",
					"c_operator", "c_invoicedate", "c_addedtaxinvoice", "invoiceAmt", "c_status", "c_remark" };
			String[] colnam = { "通知单号", "通知日期", "供应商", "采购订单号", "入库单号", "采购员", "开票日期", "发票号码", "开票金额",
					"状态", "备注" };
			String[] colnamen = { "Notice No.", "Notice date", "Supplier", "Purchasing order No.", "Instock No.",
					"Buyer", "Date of invoice", "Invoice No.", "Amount of invoice", "Status", "Remarks" };
			String[] types = { "ro", "ro", "ro", "ro", "ro", "ro", "ro", "ro", "ro", "ro", "ro" };
			String[] aligns = { "center", "center", "center", "center", "center", "center", "center", "center",
					"center", "center", "center" };
			String[] sorts = { "str", "str", "str", "str", "str", "str", "str", "str", "str", "str", "str" };
			String[] widths = { "100", "100", "100", "100", "100", "100", "100", "100", "100", "100", "100" };
			String colnumsql = "";

			// 拼装表格数据
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">开票通知</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			if (language.equals("en-us")) {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Check</column>");
			} else {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
			for (int i = 0; i < colnum_sql.length; i++) {
				if (language.equals("en-us")) {
					if (colnamen[i] != "") {
						colnam[i] = colnamen[i];
					}
				}
				if ("c_splnam".equals(colnum_sql[i])) { // 根据供应商代码，获取维护好的供应商简称
					colnumsql += "(select c_splnam from tba_splcod where c_splnum = ah.c_splnum ) as splnam,";
				} else if ("c_operator".equals(colnum_sql[i])) { // 采购员
					colnumsql += "(select c_stfnam from ta_stfcod where c_stfnum = ah.c_operator) as operator,";
				} else if ("invoiceAmt".equals(colnum_sql[i])) {
					colnumsql += "(select isnull(sum(c_amt),0.00) from tbt_addedtaxinforminvoiced where c_addedtaxinformnum=ah.c_addedtaxinformnum) as invoiceAmt,";
				} else if ("instocknum".equals(colnum_sql[i])) {
					// list(distinct ...) gathers the instock numbers of all detail lines into one
					// value, so a notice with several still yields one row.
					colnumsql += "(select list(distinct c_instocknum) from tbt_addedtaxinformd where c_addedtaxinformnum=ah.c_addedtaxinformnum) as instocknum,";
				} else if ("manunum".equals(colnum_sql[i])) {
					colnumsql += "(select list(distinct c_manunum) from tbt_addedtaxinformd where c_addedtaxinformnum=ah.c_addedtaxinformnum) as manunum,";
				} else {
					colnumsql += "ah." + colnum_sql[i] + ",";
				}
				strXML.append("<column type=\"" + types[i] + "\" hideFlag=\"false\"  id=\"" + colnum_sql[i] + "\""
						+ " align=\"" + aligns[i] + "\" sort=\"" + sorts[i] + "\" width=\"" + widths[i] + "\">"
						+ colnam[i] + "</column>");
			}
			// Drops the trailing comma left by the loop.
			if (colnumsql.length() > 0) {
				colnumsql = colnumsql.substring(0, colnumsql.length() - 1);
			}
			strXML.append("<settings>");
			strXML.append("<colwidth>px</colwidth>");
			strXML.append("</settings>");
			strXML.append("</head>");
			if (splnum == null || splnum.equals("")) {
				splnum = "%";
			}

			// 拼装SQL语句
			strSql = "select  top " + pageCount + " start at " + (pageCount * (pageIndex - 1) + 1) + " " + colnumsql
					+ " from tbt_addedtaxinformh as ah where 1=1 " + strwhere + " order by ah.c_billdate desc";
			// Uses the same strwhere as the page query, so allCount matches the filtered rows.
			String strSql1 = "select count(*) from tbt_addedtaxinformh as ah where 1=1 " + strwhere;

			// 设置翻页与条数
			ArrayList list1 = dbManipulation.execSQL(strSql1, 1);
			Iterator contract_it1 = list1.iterator();
			int allCount = 0;
			if (contract_it1.hasNext()) {
				list1 = (ArrayList) contract_it1.next();
				String allc = (String) list1.get(0);
				allCount = Integer.parseInt(allc);
			}

			// 填充数据
			ArrayList allTmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			if (allTmp != null) {
				for (int i = 0; i < allTmp.size(); i++) {
					ArrayList tmp = (ArrayList) allTmp.get(i);
					// Column 0 is c_addedtaxinformnum, so the notice number doubles as the grid
					// row id.
					String id = tmp.get(0).toString();
					strXML.append("<row id=\"" + Utils.specialCharForXml(id) + "\">");
					strXML.append("<cell>0</cell>");
					for (int j = 0; j < tmp.size(); j++) {
						String str = (tmp.get(j) == null ? "" : tmp.get(j).toString().trim());
						if (colnum_sql[j].equals("c_addedtaxinformnum")) { // 根据开票通知单号进行跳转
							// The JS argument goes through escapeForJsString and the link text
							// through specialCharForXml, then the whole anchor is escaped again so
							// the cell carries it as text, not as XML child elements.
							strXML.append("<cell>"
									+ Utils.specialCharForXml("<a href=\"#\" onClick='openUpd(\""
											+ escapeForJsString(tmp.get(j).toString().trim()) + "\")'>"
											+ Utils.specialCharForXml(id) + "</a>") + "</cell>");
						} else if (colnum_sql[j].equals("invoiceAmt")) {
							// toPlainString keeps amounts out of exponent form, e.g. 0E-8 becomes
							// 0.00000000; the isnull in the subquery means the value is never null
							// here.
							str = new BigDecimal(tmp.get(j).toString().trim()).toPlainString();
							strXML.append("<cell>" + str + "</cell>");
						} else if (colnum_sql[j].equals("c_status")) {
							if (language.equals("en-us")) {
								// Any other code, including an empty status, shows as Entry.
								if ("0".equals(str)) {
									str = "Invalid";
								} else if ("2".equals(str)) {
									str = "Confirm";
								} else if ("7".equals(str)) {
									str = "Apply";
								} else if ("8".equals(str)) {
									str = "Approval return";
								} else if ("9".equals(str)) {
									str = "Approved";
								} else {
									str = "Entry";
								}
							} else {
								if ("0".equals(str)) {
									str = "作废";
								} else if ("2".equals(str)) {
									str = "确认";
								} else if ("7".equals(str)) {
									str = "申请";
								} else if ("8".equals(str)) {
									str = "审批退回";
								} else if ("9".equals(str)) {
									str = "审批通过";
								} else {
									str = "录入";
								}
							}
							strXML.append("<cell>" + str + "</cell>");
						} else if (colnum_sql[j].equals("c_invoicedate") || colnum_sql[j].equals("c_informdate")) {
							if (str.length() > 10) {
								if (str.equals("1900-01-01 00:00:00.0")) {
									str = "";
								} else {
									str = str.substring(0, 10);
								}
							}
							strXML.append("<cell>" + Utils.specialCharForXml(str) + "</cell>");
						} else {
							strXML.append("<cell>" + Utils.specialCharForXml(str) + "</cell>");
						}
					}
					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");
			strXML.append("<setting>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2 + "</item>");
			strXML.append("<item name=\"allCount\">" + allCount + "</item>");
			strXML.append("</setting>");
			strXML.append("</metadata>");
			strXML.append("</root>");
		} catch (Exception ex) {
			System.out.println("BeldaTiaSesBean-->getBeldatiaList-->strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getBeldatiaList()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		return strXML;
	}

	private static String escapeForJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

}
