package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import entslt.module.SeekPurchaseBean;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean  {
	Logger log = new Logger();
	
	/**
	 * Both references must be assigned before getInstockList is called. It dereferences them
	 * without a null check.
	 */
	OptSesEJBBean optSesEJB = null;
	SeekPurchaseBean seekPurchaseBean = null;
	// 查询待开票的入库明细，生成分页表格XML
	public StringBuffer getInstockList(Map<String, Object> params)
			throws EJBException {
		StringBuffer strXML = new StringBuffer("");
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strWhere = "";
		int allCount = 0;

		try {
			String helpmark = params.get("helpmark") == null ? "" : params
					.get("helpmark").toString().trim();
			if (helpmark == null)
				helpmark = "";
			String usr_id = params.get("usr_id") == null ? "" : params.get(
					"usr_id").toString().trim();
			String tenantID = params.get("tenantID") == null ? "" : params.get(
					"tenantID").toString().trim();
			// pageIndex is 1-based and defaults to 1.
			int pageCount = Integer.parseInt((params.get("pageCount") == null ? "100"
					: params.get("pageCount")).toString());
			int pageIndex = Integer.parseInt((params.get("pageIndex") == null ? "1"
					: params.get("pageIndex")).toString());
			dbManipulation = new DBManipulation1("usr", tenantID);
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			
			// 查询条件
			if (!"".equals(helpmark)) {
				// Single quotes are doubled so the search text stays inside the quoted LIKE
				// pattern.
				String safeHelpmark = helpmark.replace("'", "''");
				strWhere += " and (ih.c_manunum like '%" + safeHelpmark + "%' "
						+ "or isd.c_instocknum like '%" + safeHelpmark + "%' )";
			}
			
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERDEFAULTPAG");
			// If the user has no row-per-page setting, 20 is used.
			optValue = Utils.nullToDefault(optValue, "20");

			String itemPriceDecDigits = optSesEJB.getOptVal(tenantID,
					"ITEMPRICEDECDIGITS");
			itemPriceDecDigits = Utils.nullToDefault(itemPriceDecDigits, "2");
			int iNum = Integer.parseInt(itemPriceDecDigits);
			// One '#' is added per configured digit. For example, 2 gives "#.##", so 3.14159
			// prints as "3.14" and 2.50 prints as "2.5", with trailing zeros dropped.
			String pattern = "#.";
			for (int i = 0; i < iNum; i++) {
				pattern += "#";
			}
			DecimalFormat df = new DecimalFormat(pattern);

			String itemQtyDecDigits = optSesEJB.getOptVal(tenantID,
					"ITEMQTYDECDIGITS");
			itemQtyDecDigits = Utils.nullToDefault(itemQtyDecDigits, "2");
			iNum = Integer.parseInt(itemQtyDecDigits);
			pattern = "#.";
			for (int i = 0; i < iNum; i++) {
				pattern += "#";
			}
			DecimalFormat df1 = new DecimalFormat(pattern);

			String rowPerPageList = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERPAG");
			rowPerPageList = Utils.nullToDefault(rowPerPageList,
					"5;10;20;50;100");
			StringTokenizer tokens = new StringTokenizer(rowPerPageList, ";");
			ArrayList tmplist = new ArrayList();
			String pcTmp = "";
			boolean exitFlag = false;
			while (tokens.hasMoreTokens()) {
				tmplist.add(tokens.nextToken());
			}

			for (int i = 0; i < tmplist.size(); i++) {
				pcTmp = tmplist.get(i).toString().trim();
				if (pcTmp.equals(optValue)) {
					exitFlag = true;
					break;
				}
			}
			// The tokenizer above is used up, so a new one is made. When the user's default row
			// count is not in the allowed list, the first list entry is used instead.
			if (!exitFlag) {
				tokens = new StringTokenizer(rowPerPageList, ";");
				optValue = tokens.nextToken();
			}
			// Only an explicit 0 falls back to the user's default. A missing pageCount parameter
			// has already become 100.
			if (pageCount == 0)
				pageCount = Integer.parseInt(optValue);

			// Rows are 1-based and pageIndex starts at 1. For example, pageCount 20 and pageIndex
			// 3 give "top 20 start at 41", which is rows 41 to 60 in bill-date order.
			strSql = "select top "
					+ pageCount
					+ " start at "
					+ (pageCount * (pageIndex - 1) + 1)
					+ " "
					+ " isd.c_seqno,sd.c_splnam,ih.c_manunum,isd.c_instocknum,ih.c_billdate,isd.c_goonam,isd.c_ex31,isd.c_standard,isd.c_ex52,isd.c_otherqty,isd.c_ex53,isd.c_otherprice,isd.c_amt,ih.c_splnum,mh.c_contractnum "
					+ "from tbt_instockd as isd left join tbt_manufactured as md  on isd.c_manunum = md.c_mununum and isd.c_orseqno=md.c_seqno left join tbt_instockh as ih on isd.c_instocknum =  ih.c_instocknum left join tba_splcod as sd on ih.c_splnum=sd.c_splnum left join tbt_manufactureh mh on md.c_mununum=mh.c_manunum where isnull(isd.c_invoiceqty,0) < isnull(isd.c_otherqty,0) and (ih.c_status = '2' or ih.c_status = '5') "
					+ strWhere + " order by ih.c_billdate desc";

			// The count query must keep the same joins, filter and strWhere as the page query, or
			// allCount will not match the rows that can be paged through.
			String strSql1 = "select count(1) from tbt_instockd as isd left join tbt_manufactured as md  on isd.c_manunum = md.c_mununum and isd.c_orseqno=md.c_seqno left join tbt_instockh as ih on isd.c_instocknum =  ih.c_instocknum left join tba_splcod as sd on ih.c_splnum=sd.c_splnum left join tbt_manufactureh mh on md.c_mununum=mh.c_manunum where isnull(isd.c_invoiceqty,0) < isnull(isd.c_otherqty,0) and (ih.c_status = '2' or ih.c_status = '5') "
					+ strWhere;
			// The count is read from the first column of the first row. If no row comes back,
			// allCount stays 0.
			tmplist = dbManipulation.execSQL(strSql1, 1);
			Iterator it1 = tmplist.iterator();
			if (it1.hasNext()) {
				tmplist = (ArrayList) it1.next();
				String s = (String) tmplist.get(0);
				allCount = Integer.parseInt(s);
			}

			// 生成表格XML
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">开票通知</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			// The header has the checkbox, the 15 selected columns and c_shipmentnum, in that
			// order. Each row must write its cells in the same order.
			strXML.append("<head>");
			// Only the exact value "en-us" gives English headers. Any other value gives Chinese
			// headers.
			if (language.equals("en-us")) {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_seqno\" align=\"center\" sort=\"str\" width=\"100\">Seq No.</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_splnam\" align=\"center\" sort=\"str\" width=\"100\">Supplier</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_manunum\" align=\"center\" sort=\"str\" width=\"100\">Purchasing order No.</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_instocknum\" align=\"center\" sort=\"str\" width=\"100\">Instock No.</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_billdate\" align=\"center\" sort=\"str\" width=\"100\">BillDate</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_gooname\" align=\"center\" sort=\"str\" width=\"100\">Name</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex31\" align=\"center\" sort=\"str\" width=\"100\">Model</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_standard\" align=\"center\" sort=\"str\" width=\"100\">Specifications</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex52\" align=\"center\" sort=\"str\" width=\"100\">Describe</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_qty\" align=\"center\" sort=\"str\" width=\"100\">Number</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex53\" align=\"center\" sort=\"str\" width=\"100\">Company</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_price\" align=\"center\" sort=\"str\" width=\"100\">Unit Price</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_amt\" align=\"center\" sort=\"str\" width=\"100\">Amount of money</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_splnum\" align=\"center\" sort=\"str\" width=\"100\">Supplier Code</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_contractnum\" align=\"center\" sort=\"str\" width=\"100\">Export contract No</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_shipmentnum\" align=\"center\" sort=\"str\" width=\"100\">Delivery plan No</column>");
			} else {
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_seqno\" align=\"center\" sort=\"str\" width=\"100\">序号</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_splnam\" align=\"center\" sort=\"str\" width=\"100\">供应商</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_manunum\" align=\"center\" sort=\"str\" width=\"100\">采购订单号</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_instocknum\" align=\"center\" sort=\"str\" width=\"100\">入库单号</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_billdate\" align=\"center\" sort=\"str\" width=\"100\">入库日期</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_gooname\" align=\"center\" sort=\"str\" width=\"100\">中文品名</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex31\" align=\"center\" sort=\"str\" width=\"100\">型号</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_standard\" align=\"center\" sort=\"str\" width=\"100\">中文规格</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex52\" align=\"center\" sort=\"str\" width=\"100\">货物描述</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_qty\" align=\"center\" sort=\"str\" width=\"100\">数量</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_ex53\" align=\"center\" sort=\"str\" width=\"100\">单位</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_price\" align=\"center\" sort=\"str\" width=\"100\">单价</column>");

				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_amt\" align=\"center\" sort=\"str\" width=\"100\">金额</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_splnum\" align=\"center\" sort=\"str\" width=\"100\">供应商代码</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_contractnum\" align=\"center\" sort=\"str\" width=\"100\">出口合同号</column>");
				strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_shipmentnum\" align=\"center\" sort=\"str\" width=\"100\">出货计划单号</column>");
			}

			strXML.append("<settings>");
			strXML.append("<colwidth>px</colwidth>");
			strXML.append("</settings>");
			strXML.append("</head>");

			// 15 must equal the number of columns in the select list. The cell indexes below
			// follow that order: 2 is c_manunum, 4 is c_billdate, 9 is quantity, 11 is price and
			// 12 is amount.
			tmplist = dbManipulation.execSQL(strSql, 15);
			if (tmplist != null) {
				int len = tmplist.size();
				int cellCount = 0;
				for (int j = 0; j < len; j++) {
					ArrayList cellList = (ArrayList) tmplist.get(j);
					String mark = cellList.get(0).toString();
					String mark_strTmp = null;
					strXML.append("<row id=\"" + mark + "\">");
					// This is the checkbox cell, which always starts unchecked.
					strXML.append("<cell>" + 0 + "</cell>");
					cellCount = cellList.size();
					for (int i = 0; i < cellCount; i++) {
						String strTmp = cellList.get(i) == null ? ""
								: cellList.get(i).toString().trim();
						strTmp = strTmp.replace("nbsp;", "");
						// Dates longer than 10 characters are cut to their date part.
						if (i == 4) {
							if (strTmp.length() > 10) {
								if (strTmp.equals("1900-01-01 00:00:00.0")) {// 1900-01-01 表示空日期
									strTmp = "";
								} else {
									strTmp = strTmp.substring(0, 10);
								}
							}
						}
						if (i == 9 || i == 11 || i == 12) {
							// An empty string would make parseDouble throw, so empty and "0E-8"
							// both become zero first.
							if ("0E-8".equals(strTmp) || "".equals(strTmp)) {
								strTmp = "0.00";
							}
						}
						if (i == 9) {
							strTmp = df1.format(Double.parseDouble(strTmp));// 数量处理
						} else if (i == 11) {
							strTmp = df.format(Double.parseDouble(strTmp));// 单价处理
						} else if (i == 12) {
							// The amount always has at most two decimals, whatever the price and
							// quantity settings are.
							DecimalFormat df2 = new DecimalFormat("#.##");
							strTmp = df2.format(Double.parseDouble(strTmp));
						}else if(i==2){
							// The order number is kept so the shipment numbers can be looked up
							// after the row's cells are written.
							mark_strTmp = strTmp;
						}

						// Only values that contain '<' or '&' are wrapped in CDATA. Other values
						// are written as they are.
						if (strTmp.indexOf("<") > -1
								| strTmp.indexOf("&") > -1)
							strXML.append("<cell><![CDATA[" + strTmp
									+ "]]></cell>");
						else {
							strXML.append("<cell>" + strTmp + "</cell>");
						}
					}
					// When the order number is blank, no lookup is made and an empty cell keeps
					// the column count aligned.
					if (!"".equals(mark_strTmp)) {
						String shipmentnums = seekPurchaseBean.getShipmentnumsByOrdnum(mark_strTmp);
						strXML.append("<cell>" + shipmentnums + "</cell>");
					} else {
						strXML.append("<cell></cell>");
					}

					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");

			strXML.append("</metadata>");
			strXML.append("<setting>");
			// These items echo the page size actually used, which may differ from the request.
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex + "</item>");
			strXML.append("<item name=\"pageCountList\">" + rowPerPageList
					+ "</item>");
			strXML.append("<item name=\"allCount\">" + allCount + "</item>");
			strXML.append("</setting>");

			strXML.append("</root>");
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("BeldaTiaSesBean-->getInstockList-->strSql="
							+ strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getInstockList()", e.getMessage());
			// The returned buffer may hold only part of the XML when an exception is thrown.
			ExceptionHandle.exceptionHandle(3, e.getMessage());
		} finally {
			try {
				// Any exception from disconnecting is ignored. This includes the case where the
				// connection was never created.
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

		return strXML;
	}

}
