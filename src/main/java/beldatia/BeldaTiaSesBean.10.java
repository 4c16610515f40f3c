package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * 增值税发票
 *
 */
public class BeldaTiaSesBean {
	
	Logger log = new Logger();
	OptSesEJBBean optSesEJB = null; 

	public HashMap getOneAddedtaxinformhPrint(String addedtaxinformnum) {
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList(); 
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strcolumns = "";
		String strSql = "";
		String strSqld = "";
		String strSqlcon = "";
		ArrayList al_Tmpd = new ArrayList();
		ArrayList al_Tmpd1 = new ArrayList();
		ArrayList al_Tmpd2 = new ArrayList(); 
		String manunum = "";
		String contractnums = "";
		try {
			dbManipulation = new DBManipulation1("usr");

			// single quotes are doubled so the value stays inside the SQL literal
			strSql = "select ah.c_addedtaxinformnum,ah.c_billdate,ah.c_addedtaxinvoice,ah.c_remark,ah.c_informdate," +
			"sd.c_splnam,sd.c_add,sd.c_pos,sd.c_tratel,sd.c_conman,sd.c_contel," + 
            "(select tsd.c_stfnam from ta_stfcod as tsd where tsd.c_stfnum = ah.c_operator)," +
			" ah.c_ex1,ah.c_ex2,ah.c_ex3,ah.c_ex4,ah.c_ex5,ah.c_ex6,ah.c_ex7,ah.c_ex8,ah.c_ex9,ah.c_ex10 " + 
			" from DBA.tbt_addedtaxinformh as ah,DBA.tba_splcod as sd " +
			" where ah.c_splnum = sd.c_splnum and ah.c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
			strSqld = "select DISTINCT c_manunum from DBA.tbt_addedtaxinformd where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
			
			// Contract numbers come out sorted. The manufacture numbers above have no order
			// clause, so their order is whatever the database returns.
			strSqlcon = "select DISTINCT c_contractnum from tbt_shipmenth where c_shipmentnum in " 
				+ "(select DISTINCT c_shipmentnum from DBA.tbt_addedtaxinformshipmentd " +
						"where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "') order by c_contractnum";
 
			al_Tmpd = dbManipulation.execSQL(strSqld, 1);
			al_Tmpd1 = dbManipulation.execSQL(strSqlcon, 1);
			
			Iterator itd = al_Tmpd.iterator();
			Iterator itd1 = al_Tmpd1.iterator(); 
			while (itd.hasNext()) {
				al_Tmpd2 = (ArrayList) itd.next();
				
				// Values are joined with commas. If the first value is an empty string, the next
				// value starts the list with no leading comma.
				if (manunum.equals("")) {
					manunum = (String) al_Tmpd2.get(0);
				} else {
					manunum += "," + (String) al_Tmpd2.get(0);
				}
			}
			while (itd1.hasNext()) {
				al_Tmpd2 = (ArrayList) itd1.next();
				
				if (contractnums.equals("")) {
					contractnums = (String) al_Tmpd2.get(0);
				} else {
					contractnums += "," + (String) al_Tmpd2.get(0);
				}
			}
	 

			// 22 equals the number of columns in the select list: 11 fields, the operator-name
			// subquery, and ten extension columns.
			al_Tmp = dbManipulation.execSQL(strSql, 22);
			Iterator it = al_Tmp.iterator();
			// Only the first header row is used. If the number matches nothing, Record stays an
			// empty list while columns is still filled in.
			if (it.hasNext()) { 
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				
				// Output order differs from the select list. manunum and contractnums go in after
				// column 10, and the operator name (query index 11) comes after them. This keeps
				// each value at the same index as its name in strcolumns.
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				al.add(al_Tmp2.get(4));
				al.add(al_Tmp2.get(5));
				al.add(al_Tmp2.get(6));
				al.add(al_Tmp2.get(7));
				al.add(al_Tmp2.get(8));
				al.add(al_Tmp2.get(9));
				al.add(al_Tmp2.get(10));
				al.add(manunum);
				al.add(contractnums); 
				al.add(al_Tmp2.get(11));
				al.add(al_Tmp2.get(12));
				al.add(al_Tmp2.get(13));
				al.add(al_Tmp2.get(14));
				al.add(al_Tmp2.get(15));
				al.add(al_Tmp2.get(16));
				al.add(al_Tmp2.get(17));
				al.add(al_Tmp2.get(18));
				al.add(al_Tmp2.get(19));
				al.add(al_Tmp2.get(20));
				al.add(al_Tmp2.get(21));

				arraylist.add(al);
			} 
					
		} catch (Exception e) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneAddedtaxinformhPrint()", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				// The names must stay in the same order as the values added to each row. Callers
				// match values to names by position.
				strcolumns = "addedtaxinformnum,billdate,addedtaxinvoice,remark,informdate," +
				"splnam,add,pos,tratel,conman,contel,manunum,contractnums,operator," +
				"ex1,ex2,ex3,ex4,ex5,ex6,ex7,ex8,ex9,ex10"; 
				// 再規定各自的列名稱名，最重要的是這裡全為小寫,*****

				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		} 
		// On success, Record holds zero or one row.
		hm.put("Record", arraylist);
		hm.put("columns", strcolumns); 
		return hm;
	}
	
	
	public HashMap getOneAddedtaxinformdPrint(String addedtaxinformnum) {
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList(); 
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strcolumns = "";
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");

			
			// The uninvoiced quantity is stock-in quantity minus invoiced quantity; for example,
			// 100 received and 30 invoiced gives 70. The contract subquery has to return at most
			// one row for each manufacture number.
			strSql = "select ad.c_goonum,ad.c_gooname,ad.c_standard,ad.c_unit,ad.c_qty,ad.c_price," +
			"ad.c_amt,ad.c_instocknum,ad.c_instockdate,ad.c_instockqty," + 
			"(ad.c_instockqty - ad.c_invoiceqty) as c_uninvoiceqty,ad.c_manunum,ad.c_deliverydate," +
			"(select c_contractnum from tbt_manufactureh where c_manunum = ad.c_manunum) " +
			" from DBA.tbt_addedtaxinformd as ad " +
			" where  ad.c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
	 
			// 14 equals the number of columns in the select list.
			al_Tmp = dbManipulation.execSQL(strSql, 14);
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
				al.add(al_Tmp2.get(6));
				al.add(al_Tmp2.get(7));
				al.add(al_Tmp2.get(8));
				al.add(al_Tmp2.get(9));
				al.add(al_Tmp2.get(10));
				al.add(al_Tmp2.get(11));
				al.add(al_Tmp2.get(12));
				al.add(al_Tmp2.get(13));
				
				count++;

				arraylist.add(al);
			}
		} catch (Exception e) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneAddedtaxinformdPrint()", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				strcolumns = "goonum,gooname,standard,unit,qty,price,amt,instocknum,instockdate," +
						"instockqty,uninvoiceqty,manunum,deliverydate,contractnum";

				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("Record", arraylist);
		hm.put("columns", strcolumns);
		// allCount is stored as a string, and it equals the number of rows in Record.
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	

	public HashMap getAddedtaxinforminvoicedPrint(String addedtaxinformnum) {
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList(); 
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strcolumns = "";
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");

			
			strSql = "select ad.c_shipmentnum,ad.c_goonum,ad.c_gooname,ad.c_standard," +
			"ad.c_unit,ad.c_qty,ad.c_price,ad.c_amt,ad.c_contractnum," + 
			"ad.c_costprice,ad.c_costamt," +
			"ad.c_ex31,ad.c_ex32,ad.c_ex33,ad.c_ex34,ad.c_ex35,ad.c_ex36,ad.c_ex37,ad.c_ex38,ad.c_ex39,ad.c_ex40," +
			"ad.c_ex41,ad.c_ex42,ad.c_ex43,ad.c_ex44,ad.c_ex45,ad.c_ex46,ad.c_ex47,ad.c_ex48,ad.c_ex49,ad.c_ex50," +
			"ad.c_ex51,ad.c_ex52,ad.c_ex53,ad.c_ex54,ad.c_ex55,ad.c_ex56,ad.c_ex57,ad.c_ex58,ad.c_ex59,ad.c_ex60," +
			"ad.c_ex61,ad.c_ex62,ad.c_ex63,ad.c_ex64,ad.c_ex65,ad.c_ex66,ad.c_ex67,ad.c_ex68,ad.c_ex69,ad.c_ex70," +
			"ad.c_ex71,ad.c_ex72,ad.c_ex73,ad.c_ex74,ad.c_ex75,ad.c_ex76,ad.c_ex77,ad.c_ex78,ad.c_ex79,ad.c_ex80," +
			"ad.c_ex81,ad.c_ex82,ad.c_ex83,ad.c_ex84,ad.c_ex85,ad.c_ex86,ad.c_ex87,ad.c_ex88,ad.c_ex89,ad.c_ex90 " +
			" from DBA.tbt_addedtaxinforminvoiced as ad " +
			" where  ad.c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
	 
			// 71 is the 11 fixed columns plus the 60 extension columns ex31 to ex90. The count
			// must change whenever the select list changes.
			al_Tmp = dbManipulation.execSQL(strSql, 71);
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
				al.add(al_Tmp2.get(6));
				al.add(al_Tmp2.get(7));
				al.add(al_Tmp2.get(8));
				al.add(al_Tmp2.get(9));
				al.add(al_Tmp2.get(10));
				// With i from 1 to 60, this copies query indexes 11 to 70, which are ex31 to ex90,
				// in the order listed in strcolumns.
				for (int i=1;i<=60;i++) {
					al.add(al_Tmp2.get(10+i));
				}
				 
				
				count++;

				arraylist.add(al);
			}
		} catch (Exception e) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getAddedtaxinforminvoicedPrint()", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				strcolumns = "shipmentnum,goonum,gooname,standard,unit,qty,price,amt,contractnum," +
				    "costprice,costamt," +
				    "ex31,ex32,ex33,ex34,ex35,ex36,ex37,ex38,ex39,ex40,ex41,ex42,ex43,ex44,ex45," +
					"ex46,ex47,ex48,ex49,ex50,ex51,ex52,ex53,ex54,ex55,ex56,ex57,ex58,ex59,ex60," +
					"ex61,ex62,ex63,ex64,ex65,ex66,ex67,ex68,ex69,ex70,ex71,ex72,ex73,ex74,ex75," +
					"ex76,ex77,ex78,ex79,ex80,ex81,ex82,ex83,ex84,ex85,ex86,ex87,ex88,ex89,ex90";

				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("Record", arraylist);
		hm.put("columns", strcolumns);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	
	/**
	 * The header row and all three detail tables are deleted by the same form number, each as its
	 * own statement. An exception on any statement goes straight to the catch, so the tables after
	 * it are not touched by this call.
	 */
	public void delBeldatia(String addedtaxinformnum) {
	       
   	DBManipulation1 dbManipulation = null;
   	String strSql = "";
   	try {
   		dbManipulation = new DBManipulation1("usr");
   	    //delete 用的是executeUpdate
   		
 	        strSql = "delete tbt_addedtaxinformh where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
			dbManipulation.execUpdate(strSql);
			
			strSql = "delete tbt_addedtaxinformd where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
			dbManipulation.execUpdate(strSql);  
							 
			strSql = "delete tbt_addedtaxinforminvoiced where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
			dbManipulation.execUpdate(strSql);
			
			strSql = "delete tbt_addedtaxinformshipmentd where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
			dbManipulation.execUpdate(strSql); 

		} catch (Exception e) {
   		log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "delBeldatia()", e.getMessage());
   		String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
   		throw new EJBException(error);
   	} finally {
   		try {
   			dbManipulation.disConnect();
   		} catch (Exception e) {
   		}
   	} 
}
	
	/**
	 * This is the union of plain shipment lines still short of full invoicing (invoiceqty below
	 * otherqty) and child-goods lines (invoiceqty below qty). Both come from shipments with status
	 * '2', and splnum must be a supplier on a manufacture order for the same contract and goods.
	 * Parent lines flagged c_songooflg 'Y' are left out, and their child lines stand in for them.
	 * Null quantities count as zero. Results are sorted by shipment number, descending.
	 */
	private HashMap getshipmentListShip(String splnum, String instocknum){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arraylist = new ArrayList();
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList(); 
		int count = 0;

		try {
			dbManipulation = new DBManipulation1("usr");

			strSql = " select * from ( " +
					" (select sc.c_shipmentnum,sc.c_goonum,sc.c_gooname,sc.c_standard,sc.c_amt," +
					"sc.c_seqno " +
					" from tbt_shipmentd as sc,tbt_shipmenth as sh " +
					" where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) and sc.c_shipmentnum = sh.c_shipmentnum " +
		    " and '" + String.valueOf(splnum).replace("'", "''") + "' in (select  c_splnum from tbt_manufactureh as mh,tbt_manufactured as md where " +
		    " mh.c_manunum =  md.c_mununum and mh.c_contractnum = sc.c_contractnum and md.c_goonum = sc.c_goonum ) " +
		    " and sh.c_status = '2' " +
		    " and isnull(sc.c_songooflg,'') <> 'Y' )" +
		    " UNION ALL " +
		    "(  " +
		    " select sc.c_shipmentnum,sc.c_songoonum,gd.c_goonam,gd.c_ex3,convert(numeric(12,2),gd.c_refsalpri*sc.c_qty) as c_amt," +
		    "('c_seqno'+sc.c_goonum) as c_seqno " +
		    " from tbt_shipmentd_songoo as sc,tbt_shipmenth as sh ,tba_goocod as gd " +
		    " where isnull(sc.c_invoiceqty,0) < isnull(sc.c_qty,0) and sc.c_shipmentnum = sh.c_shipmentnum and  sc.c_songoonum = gd.c_goonum "+
		    " and '"+String.valueOf(splnum).replace("'", "''")+"' in (select  c_splnum from tbt_manufactureh as mh,tbt_manufactured as md where " +
            " mh.c_manunum =  md.c_mununum and md.c_goonum = sc.c_songoonum and c_contractnum = (select c_contractnum from  " +
            " tbt_shipmentd sd where sd.c_goonum = sc.c_goonum and sd.c_shipmentnum = sc.c_shipmentnum and isnull(sd.c_songooflg,'') = 'Y' )) " +
            " and sh.c_status = '2' ) " +
            " ) as tt order by tt.c_shipmentnum desc  " ;

			// 6 equals the number of columns in the union's select list. Child rows get c_seqno as
			// 'c_seqno' followed by the goods number, and their amount is the reference price
			// times qty, converted to numeric(12,2).
			al_Tmp= dbManipulation.execSQL(strSql, 6);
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

		} catch (Exception e) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getshipmentListShip()", e.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
			throw new EJBException(error);
		}finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
	
	public StringBuffer getShipmentnumShipByXML(String splnum, String instocknum, String usr_id)
    throws EJBException {

    StringBuffer strXML = new StringBuffer("");
    HashMap hm = null;

    try {
    	String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");
    	language = Utils.nullToDefault(language, "zh-cn");
        strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strXML.append("<root>");
        strXML.append("<metadata category=\"grid\">");
        strXML.append("<rows name=\"oGrid\">");
        strXML.append("<head>");

        String[] columnKeys = {"c_shipmentnum", "c_goonum", "c_goonam", "c_standard", "c_amt" };
		String [] strName;
		// Any language value other than "zh-cn" gives the English headers.
		if ("zh-cn".equals(language)) {
			strName = new String[] { "发票号", "公司货号","产品名称","规格","金额"};
		} else {
			strName = new String[] { "Invoice NO.", "Product NO.","Product Name","Specification","Amt"};
		}
	    String hide="true";

		//添加一列用来选择
		strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");
		for (int j = 0; j < columnKeys.length; j++) {

            hide = "false";

            strXML.append("<column id=\"" + String.valueOf(columnKeys[j])
                + "\" width=\"80\" hideFlag=\"" + String.valueOf(hide) + "\" type=\"ro\" sort=\"na\">");
            strXML.append(String.valueOf(strName[j]));
            strXML.append("</column>");
        }
	    //添加序号列
		strXML.append("<column id=\"c_seqno\" width=\"80\" hideFlag=\"true\" type=\"ro\" sort=\"na\">" + "序号" + "</column>");

        strXML.append("<settings><colwidth>px</colwidth></settings>");
        strXML.append("</head>");

        hm = getshipmentListShip(splnum, instocknum);

        ArrayList al = null;
        ArrayList al_temp = null;

        if (hm != null) {
            al = (ArrayList) hm.get("Record");

        }
        // cnt matches the size of Record, so al.get(i) stays within range.
        int cnt = Integer.parseInt((String) hm.get("allCount"));
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                al_temp = (ArrayList) al.get(i);
                if (al_temp != null) {
                	Date date=new Date();
                    // This is string concatenation, not addition. A time of 5000 with i = 12 gives
                    // the id "500012".
                    strXML.append("<row id=\"" + date.getTime()+i + "\">");
                    // The leading cell feeds the checkbox column. The six data cells then follow
                    // the five visible headers and the hidden c_seqno header, so the header order
                    // must match the query's column order.
                    strXML.append("<cell>0</cell>");
                    for(int j = 0; j < al_temp.size(); j++) {
                        // Null values become empty cells. Other values are trimmed and escaped
                        // before they are placed in the XML.
                        strXML.append("<cell>" + Utils.specialCharForXml((al_temp.get(j) == null) ? "" : al_temp.get(j).toString().trim()) + "</cell>");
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
    	System.out.println("BeldaTiaSesBean-->getShipmentnumShipByXML-->strXML="+strXML);
        String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
        log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getShipmentnumByXML", onfex.getMessage());
        throw new EJBException(error);
    }
}




}
