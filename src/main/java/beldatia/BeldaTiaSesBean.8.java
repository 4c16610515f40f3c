package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import org.apache.commons.lang.StringUtils;

import salmng.ExceptionHandle;

import shipment.ShipSesBean;

/**
 * Builds XML grid output for added-tax invoice lines and shipments, and looks up exchange rates.
 */
public class BeldaTiaSesBean {
	Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	
	/**
	 * choose one Instock by XML
	 * 
	 * @return StringBuffer
	 * @throws EJBException
	 */
	public StringBuffer getOneInstockByXML(String instocknum, String seqno) throws EJBException {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		DBManipulation1 dbManipulation = null;
		try {
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			
			hm = this.getOneInstock(instocknum, seqno);
			ArrayList al = null;
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			int cnt = 0;
			cnt = Integer.parseInt((String) hm.get("allCount"));

			dbManipulation = new DBManipulation1("usr", "DBA");
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp == null) {
						continue;
					}
					Date date = new Date();
					// The id is the millisecond time followed by the row index as text, not their
					// sum: time 1234 with i 5 gives "12345".
					strXML.append("<row id=\"" + date.getTime() + i + "\">");
					// Rows in both grid1 and grid2 begin with an empty cell and a "0" cell before
					// the data columns.
					strXML.append("<cell></cell>");
					strXML.append("<cell>0</cell>");
					String strTemp="";
					for (int j = 0; j < al_temp.size(); j++) {
						strTemp = al_temp.get(j) == null ? "" : al_temp.get(j).toString().trim();
						strXML.append("<cell>")
								.append(Utils.specialCharForXml(strTemp)).append(
								"</cell>");
					}
					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");
			ModSesBean modSes = new ModSesBean();
			ArrayList arraylist= modSes.getColPrpViaModNum("","Addedtax3","c_qryord");
			String[] colnums = new String[arraylist.size()];
			String c_colnum ="";
			int seqn = 999;int shipmentnum =999;int goonum =999;int goonam =999;int standard =999;int ex53 =999;int qty= 999;int otherprice= 999;int amt= 999;
			for(int i=0;i<arraylist.size();i++){
				// Element 12 of each column-property row holds the column name, and colnums keeps
				// the grid's column order. Data rows are read at j+1 because index 0 holds the row
				// id.
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				colnums[i] =c_colnum;
				if(c_colnum.equals("c_seqno")){
					seqn = i;
				}else if (c_colnum.equals("c_shipmentnum")) {
					shipmentnum =i;
				}else if (c_colnum.equals("c_goonum")) {
					goonum =i;
				}else if (c_colnum.equals("c_gooname")) {
					goonam =i;
				}else if (c_colnum.equals("c_standard")) {
					standard =i;
				}else if (c_colnum.equals("c_ex53")) {
					ex53 =i;
				}else if (c_colnum.equals("c_qty")) {
					qty=i;
				}else if (c_colnum.equals("c_otherprice")) {
					otherprice=i;
				}else if (c_colnum.equals("c_amt")) {
					amt=i;
				}
			}
			strXML.append("<rows name=\"grid2\">");
			//入库单号强转字符串
			String newinstocknum = ""; 
			// Turns the comma-separated instock numbers into a quoted SQL list with single quotes
			// doubled, e.g. A1,B'2 becomes 'A1','B''2'.
			if(instocknum.indexOf(",")!=-1){
				String[] split = instocknum.split(","); 
				for(int i = 0; i < split.length; i++){
					newinstocknum += "'"+escapeLiteral(split[i])+"',";
				}
				newinstocknum = newinstocknum.substring(0,newinstocknum.length()-1);
			}else{
				newinstocknum = "'"+escapeLiteral(instocknum)+"'";
			}
			
			String addedtaxinformcreate = optSesEJB.getOptVal("", "ADDEDTAXINFORMCREATE");
			// When option ADDEDTAXINFORMCREATE is "Y", grid2 is filled from instock detail lines.
			// Any other value, including null, fills it from shipment lines whose amounts are
			// converted with each shipment's exchange rate.
			if("Y".equals(addedtaxinformcreate)){
				
				Vector v = this.getInstockdNews("", instocknum, seqno);
				for(int i = 0; i < v.size(); i++){
					ArrayList ttll = (ArrayList)v.get(i);
					String strTemp = ttll.get(1).toString().trim();
					String id = ttll.get(0).toString();
					strXML.append("<row id=\"" + id + "\">");
					strXML.append("<cell></cell>");
					strXML.append("<cell>0</cell>");
					for(int j = 0; j < colnums.length; j++){
						String colVal = ttll.get(j + 1).toString();
						// A zero BigDecimal with scale 8 or 7 prints in exponent form such as
						// "0E-8". Only these exact strings are shown as "0.00"; every other value
						// passes through unchanged.
						if("OE-8".equals(colVal) || "0E-8".equals(colVal) || "0E-7".equals(colVal)){
							colVal = "0.00";
						}
						strXML.append("<cell>"+Utils.specialCharForXml(colVal)+"</cell>");
					}
					strXML.append("</row>");
				}
			}else{
				ArrayList al_Tmp = new ArrayList();
				String strSql0 = "select distinct c_shipmentnum from tbt_shipmentd where c_contractnum in (select c_contractnum from tbt_manufactureh where c_manunum in(select c_manunum from tbt_instockh where c_instocknum in("
						+ newinstocknum + ")" + "))";
				al_Tmp = dbManipulation.execSQL(strSql0, 1);
				String c_shipmentnum = "";
				if (al_Tmp.size() > 0) {
					// Only the first distinct shipment number from the query is used. The comma
					// appended to it is cut right after.
					if (((ArrayList) al_Tmp.get(0)).get(0) != null
							&& !((ArrayList) al_Tmp.get(0)).get(0).equals("")) {
						c_shipmentnum += ((ArrayList) al_Tmp.get(0)).get(0)
								.toString().trim()
								+ ",";
					}
					c_shipmentnum = c_shipmentnum.substring(0,c_shipmentnum.length() - 1);
				}
				if (!"".equals(c_shipmentnum)) {
					ShipSesBean shipSesBean = new ShipSesBean();
					hm = shipSesBean.getShipSesDNews("DBA", c_shipmentnum, null, "");
					Vector list = (Vector) hm.get("vct");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							ArrayList ttll = (ArrayList) list.get(i);
							for (int j = 0; j < colnums.length; j++) {
								// The shipment number is read from each row, so every row gets the
								// rate of its own shipment.
								if (colnums[j].equals("c_shipmentnum")) {
									c_shipmentnum = ttll.get(j + 1).toString();
								}
							}
							String exchangerate = getExchangerate("", c_shipmentnum);
							
							// A null or blank rate falls back to 1, which leaves amounts
							// unconverted.
							if(StringUtils.isBlank(exchangerate)){
								exchangerate = "1";
							}
							
							String strTemp = ttll.get(1).toString().trim();
							String id = ttll.get(0).toString();
							strXML.append("<row id=\"" + id + "\">");
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							String colVal = "";
							for(int j = 0; j < colnums.length; j++){
								colVal = ttll.get(j + 1).toString();
								if ("OE-8".equals(colVal) || "0E-8".equals(colVal) || "0E-7".equals(colVal)) {
									colVal = "0.00";
								}
								if(colnums[j].equals("c_amt")){
									//需要将本位币金额乘于汇率的取相应的小数位
									BigDecimal vl = new BigDecimal(colVal).multiply(new BigDecimal(exchangerate)).setScale(2, BigDecimal.ROUND_HALF_UP);
									colVal = vl.toString();
								}
								strXML.append("<cell>"+Utils.specialCharForXml(colVal)+"</cell>");
							}
							strXML.append("</row>");
						}
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception onfex) {
			System.out.println("BeldaTiaSesBean-->getOneInstockByXML-->strXML="+strXML);
			String error =ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneInstockByXML", onfex.getMessage());
			throw new EJBException(error);
			
		}finally{
			// dbManipulation is still null if creating it failed. The empty catch keeps cleanup
			// from replacing the exception already being thrown.
			try{
				dbManipulation.disConnect();
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 根据发货单号从tbt_shipmenth取得汇率
	 * @param tenantID
	 * @param c_shipmentnum 发货单号
	 * @return
	 */
	public String getExchangerate(String tenantID,String c_shipmentnum){
		String sql = "";
		String c_exchangerate = "";
		ResultSet rs = null;
		DBManipulation1 dbManipulation = null;
		try{
			dbManipulation = new DBManipulation1("usr", tenantID);
			sql = " select c_exchangerate " +
					"from tbt_shipmenth " +
					"where  c_shipmentnum = '"+escapeLiteral(c_shipmentnum)+"'";
			rs = dbManipulation.execSQL(sql);
			// If several header rows match, the last one wins. No match or an error returns "",
			// and a NULL column returns null; the caller above treats both as rate 1.
			while(rs.next()){
				c_exchangerate = rs.getString("c_exchangerate");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c_exchangerate;
	}
	
	/**
	 * Returns one entry per matching instock detail line: the trimmed c_seqno, then each grid
	 * column passed through Utils.specialReal, then c_orseqno untrimmed. Any failure is logged and
	 * rethrown as an EJBException.
	 */
	public Vector getInstockdNews(String dbURL, String instocknum,
			String seqno) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String colnum = "c_seqno,";
		String strSql = "";
		String strwhere = "";

		try {
			dbManipulation = new DBManipulation1("usr", dbURL);
			
			ArrayList arraylist= modSes.getColPrpViaModNum(dbURL ,"Addedtax3","c_qryord");
			String[] colnums = new String[arraylist.size()];
			String c_colnum ="";
			String c_coldftnam ="";
			String c_colenam ="";
			String[] instocknums = instocknum.split(",");
			String[] seqnos = seqno.split(",");
			
			String str = "";
			for(int i=0; i<instocknums.length; i++){
				// Instock numbers and sequence numbers are paired by position, so seqno needs at
				// least as many comma-separated entries as instocknum. Each pair adds one "(...)
				// or" term, and the trailing "or" is cut afterwards.
				str += "(c_instocknum = '"+escapeLiteral(instocknums[i])+"' and c_seqno = '"+escapeLiteral(seqnos[i])+"') or";
			}
			if(str.length() > 0){
				str = str.substring(0,str.length()-2);
			}else{
				// If no pairs were built, " 1=1" keeps the "and (...)" clause valid.
				str = " 1=1";
			}
			
				
			for(int i=0;i<arraylist.size();i++){
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				colnums[i] =c_colnum;
			}
			
			if(colnums!=null){
				
				// The select list follows grid column order. Grid columns with no matching instock
				// column get a '' placeholder, so each result column still lines up with its
				// colnums entry.
				for(int i=0;i<colnums.length;i++){
					if(colnums[i]!=null){
						if(colnums[i].equals("c_qty")){
							colnum += "c_otherqty,";
						}
						else if(colnums[i].equals("c_shipmentnum")){
							colnum += "c_instocknum,";
						}
						else if(colnums[i].equals("c_gooname")){
							colnum += "c_goonam,";
						}
						else if(colnums[i].equals("c_amt")){
							colnum += "c_amt,";
						}
						else if(colnums[i].equals("c_price")){
							colnum += "c_otherprice,";
						}else if(colnums[i].equals("c_remark")){
							colnum += "c_remark,";
						}
						else{
							colnum += "'',";
						}
						
					}
				} 
			}
			if(colnum.lastIndexOf(",")!=-1){
				colnum = colnum.substring(0,colnum.lastIndexOf(","));
			}
			// Each result row has c_seqno at 0, one value per colnums entry at 1..n, and c_orseqno
			// at n+1. That is why execSQL asks for colnums.length+2 columns.
			colnum += "," +
					"c_orseqno ";
			
			String newinstocknum = "";
			
			//入库单号如果有多个",",强转字符串
			if(instocknum.indexOf(",")!=-1){
				String[] split = instocknum.split(",");
				for(int i = 0;i < split.length;i++){
					newinstocknum += "'" + escapeLiteral(split[i]) + "',";
				}
				newinstocknum = newinstocknum.substring(0,newinstocknum.length()-1);
			}else{
				newinstocknum = "'"+escapeLiteral(instocknum)+"'";
			}

			strSql = "select " + colnum + " from " + "tbt_instockd  where c_instocknum in ("+newinstocknum+")" +" and ("+ str+")" + ";";
			
			al_Tmp = dbManipulation.execSQL(strSql, colnums.length+2);

			Iterator it = al_Tmp.iterator();

			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString().trim());
				for (int i = 0; i < colnums.length; i++) {
					strTmp = al_Tmp2.get(i+1) == null ? "" :al_Tmp2.get(i+1).toString().trim();
					al_Tmp3.add(Utils.specialReal(strTmp));
				}
				al_Tmp3.add(al_Tmp2.get(colnums.length+1));
				vct.add(al_Tmp3);
			}
			return vct;
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getShipSesDNews", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception e){
			}
		}
	}

	/**
	 * 取得供应商已审核且未开完发票的发货明细
	 * @param splnum 供应商
	 * @param instocknum 入库单号，多个以","分隔
	 * @return
	 */
	private HashMap getshipmentList(String splnum, String instocknum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arraylist = new ArrayList();
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String instocknumStrsql = "";
		String instocknumsql = "";
		if(instocknum != null && !instocknum.equals("")){
			String[] instocknums = instocknum.split(",");
			for(int i = 0; i < instocknums.length; i++){
				instocknumsql += "'" + escapeLiteral(instocknums[i]) + "',";
			}
			if(instocknumsql.length() > 0){
				instocknumsql = instocknumsql.substring(0, instocknumsql.length()-1);
				// Lines with no contract number pass this filter too, alongside those tied to the
				// given instock numbers.
				instocknumStrsql = " and (sc.c_contractnum in ( select c_contractnum from tbt_manufactureh where c_manunum in(SELECT c_manunum FROM tbt_instockh where c_instocknum in ("
						+ instocknumsql + ")" + ")) or isnull(sc.c_contractnum,'') = '')";
			}
		}else{
			instocknumStrsql = "";
		}
		try {
			dbManipulation = new DBManipulation1("usr");
			// Keeps shipment lines whose invoiced quantity is below their other quantity (null
			// counts as 0) and whose header status is '2'. The first manufacture header found for
			// the line's contract must also carry supplier splnum. Newest sequence numbers come
			// first.
			strSql = " select sc.c_shipmentnum,sc.c_goonum,sc.c_gooname,sc.c_standard,sc.c_amt,sc.c_seqno from tbt_shipmentd_aptoc as sc,tbt_shipmenth as sh where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) and sc.c_shipmentnum = sh.c_shipmentnum  and (select top 1 c_splnum from tbt_manufactureh where c_contractnum = sc.c_contractnum) = '"
					+ escapeLiteral(splnum) + "' and sh.c_status = '2' " + " " + instocknumStrsql
					+ " order by sc.c_seqno desc";
			al_Tmp = dbManipulation.execSQL(strSql, 6);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				al.add(al_Tmp2.get(4));
				al.add(al_Tmp2.get(5));
				arraylist.add(al);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getshipmentList()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception e){
			}
		}
		// "Record" holds six-value rows in select order. "allCount" is their count as a string,
		// which callers parse back with Integer.parseInt.
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		return StringUtils.replace(value, "'", "''");
	}

	/**
	 * 取得发货明细的XML
	 * 
	 * @return StringBuffer
	 * @throws EJBException
	 */
	public StringBuffer getShipmentnumByXML(String splnum, String instocknum) throws EJBException {
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		try {
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");
			String[] str = {"c_shipmentnum", "c_goonum", "c_goonam", "c_standard", "c_amt"};
			String[] strName = {"\u53d1\u7968\u53f7", "\u516c\u53f8\u8d27\u53f7", "\u4ea7\u54c1\u540d\u79f0",
					"\u89c4\u683c", "\u91d1\u989d"};
			String hide = "true";
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");
			for (int j = 0; j < str.length; j++) {
				hide = "false";
				strXML.append("<column id=\"" + String.valueOf(str[j]) + "\" width=\"80\" hideFlag=\""
						+ String.valueOf(hide) + "\" type=\"ro\" sort=\"na\">" + String.valueOf(strName[j])
						+ "</column>");
			}
			// Each row holds a checkbox cell "0" and then the six selected values. The header
			// therefore lists the checkbox, five visible columns and c_seqno, the sixth value,
			// which stays hidden.
			strXML.append("<column id=\"c_seqno\" width=\"80\" hideFlag=\"true\" type=\"ro\" sort=\"na\">\u5e8f\u53f7</column>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			hm = this.getshipmentList(splnum, instocknum);
			ArrayList al = null;
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			int cnt = Integer.parseInt((String) hm.get("allCount"));
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp == null) {
						continue;
					}
					Date date = new Date();
					strXML.append("<row id=\"" + date.getTime() + i + "\">");
					strXML.append("<cell>0</cell>");
					for (int j = 0; j < al_temp.size(); j++) {
						strXML.append("<cell>"
								+ Utils.specialCharForXml(al_temp.get(j) == null ? "" : al_temp.get(j).toString().trim())
								+ "</cell>");
					}
					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception onfex) {
			System.out.println("BeldaTiaSesBean-->getShipmentnumByXML-->strXML="+strXML);
			String error =ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getShipmentnumByXML", onfex.getMessage());
			throw new EJBException(error);
		}
	}

}
