package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * Read side for added-tax inform documents: one header lookup and three detail lists, each call
 * opening and closing its own DBManipulation1 connection.
 */
public class BeldaTiaSesBean {
	Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	
	/**
	 * 取发票信息头
	 * @param addedtaxinformnum
	 */
	public HashMap getOneAddedtaxinformh(String addedtaxinformnum) {
		// Always returns a map whose "Record" key holds an AddedtaxinformhBean; when no header row
		// matches, the bean comes back as newly constructed.
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		AddedtaxinformhBean addedtaxinformhBean = new AddedtaxinformhBean();
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			StringBuilder sb = new StringBuilder();
			sb.append("select ah.c_addedtaxinformnum,ah.c_status,ah.c_billdate,ah.c_operator,sd.c_stfnam,ah.c_splnum, ");
			sb.append("spd.c_splnam,ah.c_addedtaxinvoice,ah.c_remark,ah.c_informdate,ah.c_invoicedate ");
			// Inner join on staff and supplier codes, so a header whose operator or supplier has
			// no matching code row is not found at all.
			sb.append(" from tbt_addedtaxinformh as ah,ta_stfcod as sd,tba_splcod as spd ");
			sb.append(" where sd.c_stfnum = ah.c_operator and spd.c_splnum = ah.c_splnum and ah.c_addedtaxinformnum = '");
			// quotes are doubled so the value stays inside the SQL literal
			sb.append(addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"));
			// A null number is appended as the text null, so the query then looks for that literal
			// value.
			sb.append("' ");
			strSql = sb.toString();
			al_Tmp = dbManipulation.execSQL(strSql, 11);
			Iterator it = al_Tmp.iterator();
			// Only the first returned row is read; any further matches are ignored.
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				//发票编号 AddedTaxInformnum
				if (al_Tmp2.get(0) == null) {
					addedtaxinformhBean.setAddedtaxinformnum("");
				} else {
					addedtaxinformhBean.setAddedtaxinformnum(al_Tmp2.get(0).toString());
				}
				if (al_Tmp2.get(1) == null) {
					addedtaxinformhBean.setStatus("");
				} else {
					addedtaxinformhBean.setStatus(al_Tmp2.get(1).toString());
				}
				if (al_Tmp2.get(2) == null) {
					addedtaxinformhBean.setBilldate("");
				} else {
					// A timestamp string keeps only its yyyy-MM-dd part, and the fixed sentinel
					// value below counts as no date and becomes empty.
					if (al_Tmp2.get(2).toString().length()>10) {
						if (al_Tmp2.get(2).toString().equals("1900-01-01 00:00:00.0")){
							addedtaxinformhBean.setBilldate("");
						}else {
							addedtaxinformhBean.setBilldate(al_Tmp2.get(2).toString().substring(0,10));
						}
					}
				}
				if (al_Tmp2.get(3) == null) {
					addedtaxinformhBean.setOperator("");
				} else {
					addedtaxinformhBean.setOperator(al_Tmp2.get(3).toString());
				}
				if (al_Tmp2.get(4) == null) {
					addedtaxinformhBean.setStfnam("");
				} else {
					addedtaxinformhBean.setStfnam(al_Tmp2.get(4).toString());
				}
				if (al_Tmp2.get(5) == null) {
					addedtaxinformhBean.setSplnum("");
				} else {
					addedtaxinformhBean.setSplnum(al_Tmp2.get(5).toString());
				}
				if (al_Tmp2.get(6) == null) {
					addedtaxinformhBean.setSplnam("");
				} else {
					addedtaxinformhBean.setSplnam(al_Tmp2.get(6).toString());
				}
				if (al_Tmp2.get(7) == null) {
					addedtaxinformhBean.setAddedtaxinvoice("");
				} else {
					addedtaxinformhBean.setAddedtaxinvoice(al_Tmp2.get(7).toString());
				}
				if (al_Tmp2.get(8) == null) {
					addedtaxinformhBean.setRemark("");
				} else {
					addedtaxinformhBean.setRemark(al_Tmp2.get(8).toString());
				}
				if (al_Tmp2.get(9) == null) {
					addedtaxinformhBean.setInformdate("");
				} else {
					if (al_Tmp2.get(9).toString().length()>10) {
						if (al_Tmp2.get(9).toString().equals("1900-01-01 00:00:00.0")){
							addedtaxinformhBean.setInformdate("");
						}else {
							addedtaxinformhBean.setInformdate(al_Tmp2.get(9).toString().substring(0,10));
						}
					}
				}
				if (al_Tmp2.get(10) == null) {
					addedtaxinformhBean.setInvoicedate("");
				} else {
					if (al_Tmp2.get(10).toString().length()>10) {
						if (al_Tmp2.get(10).toString().equals("1900-01-01 00:00:00.0")){
							addedtaxinformhBean.setInvoicedate("");
						}else {
							addedtaxinformhBean.setInvoicedate(al_Tmp2.get(10).toString().substring(0,10));
						}
					}
				}
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneAddedtaxinformh()", ex
					.getMessage());
			// Header errors are translated through ExceptionHandle with code 3; the detail methods
			// rethrow the raw message and print the SQL instead.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {}
		}
		hm.put("Record", addedtaxinformhBean);
		return hm;
	}
	
	/**
	 * 取新发票信息明细
	 * @param dbURL,addedtaxinformnum
	 */
	public HashMap getOneNewAddedtaxinformdD(String dbURL, String addedtaxinformnum) {
		// Result map: "vct" holds one ArrayList per detail row and "allCount" the row count as a
		// String; with no rows it holds an empty Vector and "0".
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr" + dbURL);
			// A missing option falls back to two decimals; a non-numeric option value fails
			// parseInt and the call ends in EJBException.
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			int precision1 = Integer.parseInt(precision);
			String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyision == null)
				qtyision = "2";
			int qtyision1 = Integer.parseInt(qtyision);
			
			// The twelfth selected column is computed in SQL as received quantity minus invoiced
			// quantity.
			strSql = "select c_seqno,c_orseqno,c_goonum,c_gooname,c_standard,c_unit,c_manunum,c_deliverydate,c_instocknum "
					+ ",c_instockdate,c_instockqty,c_instockqty - c_invoiceqty,c_qty,c_price,c_amt"					
					+ " from DBA.tbt_addedtaxinformd "
					+ " where c_addedtaxinformnum = '"+ (addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"))+ "'";

			al_Tmp = dbManipulation.execSQL(strSql, 15);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());// 序号c_seqno
				al_Tmp3.add(al_Tmp2.get(1) == null ? "" : al_Tmp2.get(1).toString().trim());// 采购订单编号 c_orseqno
				al_Tmp3.add(al_Tmp2.get(2) == null ? "" : al_Tmp2.get(2).toString().trim());// c_goonum
				al_Tmp3.add(al_Tmp2.get(3) == null ? "" : al_Tmp2.get(3).toString().trim());// 货物名称c_gooname
				al_Tmp3.add(al_Tmp2.get(4) == null ? "" : al_Tmp2.get(4).toString().trim());
				al_Tmp3.add(al_Tmp2.get(5) == null ? "" : al_Tmp2.get(5).toString().trim());
				al_Tmp3.add(al_Tmp2.get(6) == null ? "" : al_Tmp2.get(6).toString().trim());
				
				if (al_Tmp2.get(7) == null) {
					al_Tmp3.add("");
				} else {
					if (al_Tmp2.get(7).toString().length() > 10) {
						if (al_Tmp2.get(7).toString().equals("1900-01-01 00:00:00.0")) {
							al_Tmp3.add("");
						} else {
							al_Tmp3.add(al_Tmp2.get(7).toString().substring(0, 10));
						}
					}
				}
				al_Tmp3.add(al_Tmp2.get(8) == null ? "" : al_Tmp2.get(8).toString().trim());
				
				if (al_Tmp2.get(9) == null) {
					al_Tmp3.add("");
				} else {
					if (al_Tmp2.get(9).toString().length() > 10) {
						if (al_Tmp2.get(9).toString().equals("1900-01-01 00:00:00.0")) {
							al_Tmp3.add("");
						} else {
							al_Tmp3.add( al_Tmp2.get(9).toString().substring(0, 10));
						}

					}
				}
				String instockqty = al_Tmp2.get(10) == null ? "0" : al_Tmp2.get(10).toString().trim();
				BigDecimal bigqty = new BigDecimal(instockqty);
				// HALF_DOWN rounds an exact tie toward zero: at two digits 1.125 becomes 1.12,
				// while 1.126 becomes 1.13.
				bigqty = bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String uninvoiceqty = al_Tmp2.get(11) == null ? "" : al_Tmp2.get(11).toString().trim();
				bigqty = new BigDecimal(uninvoiceqty);
				bigqty = bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String invoiceqty = al_Tmp2.get(12) == null ? "" : al_Tmp2.get(12).toString().trim();
				bigqty = new BigDecimal(invoiceqty);
				bigqty = bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String price = al_Tmp2.get(13) == null ? "0" : al_Tmp2.get(13).toString().trim();
				BigDecimal bigcost = new BigDecimal(price);
				bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigcost);//c_price

				String amt = al_Tmp2.get(14) == null ? "0" : al_Tmp2.get(14).toString().trim();
				// The amount is passed on as trimmed database text and is not scaled to either
				// precision.
				al_Tmp3.add(amt);// c_amt

				// 发票信息明细
				vct.add(al_Tmp3);
				count++;					
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneNewAddedtaxinformdD", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
	
	/**
	 * 
	 * 取新发票信息寄售服务明细
	 * @param dbURL,addedtaxinformnum
	 */
	public HashMap getOneNewAddedtaxinforminvoiced(String dbURL, String addedtaxinformnum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr" + dbURL);
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			int precision1 = Integer.parseInt(precision);
			String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyision == null)
				qtyision = "2";
			int qtyision1 = Integer.parseInt(qtyision);
			/**
			 * 自定义显示列
			 */
			ModSesBean modSes = new ModSesBean();
			//取配置信息
			ArrayList arraylist = modSes.getColPrpViaModNum("", "Addedtax3", "c_qryord");
			// c_seqno is always the first selected column, ahead of the columns configured for
			// module Addedtax3.
			String col ="c_seqno,";
			String c_colnum = ""; // 字段名
			String c_coldftnam = ""; // 字段默认中文名
			String c_colcurnam = ""; // 字段定制中文名
			String c_dsplbl = ""; // 是否显示在界面上
			String c_inputtyp = ""; // 输入类型
			String c_datatyp = ""; // 数据类型
			String c_editflg = ""; // 编辑标志
			String c_length = ""; // 长度
			String c_table = "";//规范中己经存在的表名
			String c_colenam = "";
			for(int i=0;i<arraylist.size();i++){
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim(); // 字段名
				c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim(); // 字段默认中文名
				c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim(); // 字段定制中文名
				c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim();
				c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? "": ((ArrayList) arraylist.get(i)).get(3).toString().trim(); // 是否显示在界面上
				c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? "": ((ArrayList) arraylist.get(i)).get(15).toString().trim(); // 输入类型
				c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? "": ((ArrayList) arraylist.get(i)).get(16).toString().trim(); // 数据类型
				c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? "": ((ArrayList) arraylist.get(i)).get(17).toString().trim(); // 编辑标志
				c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120": ((ArrayList) arraylist.get(i)).get(18).toString().trim(); // 长度
				c_table = ((ArrayList) arraylist.get(i)).get(11) == null ? "": ((ArrayList) arraylist.get(i)).get(11).toString().trim();
				//控制检印金额与数量同列
				if(c_colnum.equals("c_otherunit")){
					col += "c_unit,";
				}else if(c_colnum.equals("c_otherprice")){
					col += "c_price,";
				}else{
					col += c_colnum+",";
				}
			}
			// col always contains a comma here because it starts with "c_seqno,", so this only
			// drops the trailing comma; with no configured columns only c_seqno is selected.
			if(col.indexOf(",")!=-1){
				col = col.substring(0,col.length()-1);
			}
			// colnums sets both the column count passed to execSQL and the handling of each value
			// below, so each row value lines up with colnums by index.
			String[] colnums = col.split(",");
			strSql = "select "+col+" from DBA.tbt_addedtaxinforminvoiced "+ " where c_addedtaxinformnum = '"+ (addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"))+ "'";

			al_Tmp = dbManipulation.execSQL(strSql, colnums.length);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				for(int k=0;k<colnums.length;k++){
					// All four of these columns are scaled to the price-digit setting, not the
					// quantity one, and a null or blank value reads as 0.
					if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_costamt")){
						//检印、金额、成本价、成本金额列处理
						String cl = (al_Tmp2.get(k) == null||"".equals(al_Tmp2.get(k).toString().trim())) ? "0" : al_Tmp2.get(k).toString().trim();
						BigDecimal bigcost = new BigDecimal(cl);
						bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigcost);
					}else{
						al_Tmp3.add(al_Tmp2.get(k) == null ? "" : al_Tmp2.get(k).toString().trim());
					}					
				}
				// 发票信息寄售服务收费明细
				vct.add(al_Tmp3);
				count++;					
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneNewAddedtaxinforminvoiced", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
	
	/**
	 * 
	 * 取新发票信息收货单列表明细
	 * @param dbURL,addedtaxinformnum
	 */
	public HashMap getOneNewAddedtaxinformshipmentd(String dbURL, String addedtaxinformnum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr" + dbURL);
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			int precision1 = Integer.parseInt(precision);
			String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyision == null)
				qtyision = "2";
			int qtyision1 = Integer.parseInt(qtyision);
			// Row layout: seven trimmed strings, then the quantity scaled to the quantity digits,
			// the price scaled to the price digits, then c_amt, c_purPri and c_purAmt as trimmed
			// text.
			strSql = "select c_seqno,c_orseqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,c_qty,c_price"
					+ " ,c_amt,c_purPri,c_purAmt"
					+ " from DBA.tbt_addedtaxinformshipmentd "
					+ " where c_addedtaxinformnum = '"+ (addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"))+ "'";

			al_Tmp = dbManipulation.execSQL(strSql, 12);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());// 序号c_seqno
				al_Tmp3.add(al_Tmp2.get(1) == null ? "" : al_Tmp2.get(1).toString().trim());// 采购订单编号 c_orseqno
				al_Tmp3.add(al_Tmp2.get(2) == null ? "" : al_Tmp2.get(2).toString().trim());// c_shipmentnum
				al_Tmp3.add(al_Tmp2.get(3) == null ? "" : al_Tmp2.get(3).toString().trim());// c_goonum
				al_Tmp3.add(al_Tmp2.get(4) == null ? "" : al_Tmp2.get(4).toString().trim());
				al_Tmp3.add(al_Tmp2.get(5) == null ? "" : al_Tmp2.get(5).toString().trim());
				al_Tmp3.add(al_Tmp2.get(6) == null ? "" : al_Tmp2.get(6).toString().trim());
				String qty = al_Tmp2.get(7) == null ? "0" : al_Tmp2.get(7).toString().trim();
				BigDecimal bigqty = new BigDecimal(qty);
				bigqty = bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				String price = al_Tmp2.get(8) == null ? "0" : al_Tmp2.get(8).toString().trim();
				BigDecimal bigcost = new BigDecimal(price);
				bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigcost);//c_price
				al_Tmp3.add(al_Tmp2.get(9) == null ? "" : al_Tmp2.get(9).toString().trim());// c_amt
				al_Tmp3.add(al_Tmp2.get(10) == null ? "" : al_Tmp2.get(10).toString().trim());// c_PurPri
				al_Tmp3.add(al_Tmp2.get(11) == null ? "" : al_Tmp2.get(11).toString().trim());// c_purAmt

				/**
				 * 发票信息收货明细
				 */
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneNewAddedtaxinformshipmentd", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
}
