package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import entslt.module.SeekPurchaseBean;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.ejb.EJBException;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean {
    Logger log = new Logger();
    SaleConSesBean saleConSes = null;
    CdsSesEJBBean cdsSesEJB = null;
    OptSesEJBBean optSesEJB = null;
    DocumentSesBean documentSes = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    SeekPurchaseBean seekPurchaseBean = null;
    ModSesBean modSes = null;
	   public void ejbRemove() throws EJBException, RemoteException {}
	  public void ejbActivate() throws EJBException, RemoteException {}
	  public void ejbPassivate() throws EJBException, RemoteException {}
	  public void replaceWithRealBusinessMethod() throws EJBException {}
	 
	  	  
	  public BeldaTiaSesBean() {
	    try {
	      cdsSesEJB = new CdsSesEJBBean();
	      saleConSes = new SaleConSesBean();
	      optSesEJB = new OptSesEJBBean();
	      documentSes = new DocumentSesBean();
	      usrPrmSesEJB = new UsrPrmSesEJBBean();
	      seekPurchaseBean = new SeekPurchaseBean();
	      modSes = new ModSesBean();
	    }
	    catch (Exception ex) {
	      log.writeLog("ERROR", "", "",
	                   "BeldaTiaSesBean", "ejbCreate", ex.getMessage());
	    }
	  }

     public HashMap getBeldaTiaList(int pageCount,int pageIndex,String splnum, String bcheckdate, 
		    								String echeckdate,String helpmark){
	 		DBManipulation1 dbManipulation = null;
            ArrayList arraylist = new ArrayList();
            HashMap hm = new HashMap();
            ArrayList al_Tmp = new ArrayList();
            ArrayList al_Tmp2 = new ArrayList();
            ArrayList al_Tmp3 = new ArrayList();
            int count = 0;
            String strSql = "";
             if(splnum == null || splnum.equals(""))
            	 splnum = "%";
     	     String strHelpMark = "";
     	     // helpmark must not be null. An empty value adds no filter, and otherwise it is
     	     // matched case-insensitively against the notice number or the invoice number, with
     	     // null columns treated as ''.
     	     if(helpmark.equals(""))
     	    	strHelpMark = "";
     		 else
     			strHelpMark =   " and (lower(isnull(ah.c_addedtaxinformnum,'')) like lower('%" + Utils.specCharInSQL(helpmark)
     	                      + "%')" 
     	                      + " or lower(isnull(ah.c_addedtaxinvoice,'')) like lower('%" + Utils.specCharInSQL(helpmark)
     	                      + "%') ) ";
		            
		          
	 		try {
	 			
		             dbManipulation = new DBManipulation1("usr");
		             // quotes are doubled so the values stay inside their SQL literals
		             strSql = "select ah.c_addedtaxinformnum,ah.c_status,ah.c_billdate,ah.c_operator,ah.c_splnum," +
		             		"(select c_splnam from tba_splcod where c_splnum = ah.c_splnum )," +
		             		"ah.c_addedtaxinvoice,ah.c_remark,ah.c_informdate," +
		             		"(select c_stfnam from ta_stfcod where c_stfnum = ah.c_operator) ,ah.c_invoicedate from DBA.tbt_addedtaxinformh as ah " +
		             		"where ah.c_billdate between '" + String.valueOf(bcheckdate).replace("'", "''") + "' and '" + String.valueOf(echeckdate).replace("'", "''") + "'" + " and ah.c_splnum like '" + splnum.replace("'", "''") + "%' "+  " "  + strHelpMark +
		             		" order by ah.c_billdate desc ";
			         al_Tmp = dbManipulation.execSQL(strSql, 11);
			         
			         Iterator it = al_Tmp.iterator();
			         while (it.hasNext()) {
			        	ArrayList al = new ArrayList();
			            al_Tmp2 = (ArrayList) it.next();
			            // Only rows in the 1-based page window are built, but count runs over
			            // every row, so "allCount" is the total match count and not the page size.
			            // With pageCount 20 and pageIndex 3, rows 40 to 59 are returned.
			            if( count >= pageCount * (pageIndex-1) &&  count < pageCount * pageIndex){
			            	al.add(al_Tmp2.get(0));//0.编号
			            	String addedtaxinformnum =al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString();
			            	
			            	// A null or blank status shows as 录入. A non-numeric status makes
			            	// parseInt throw, and the catch below turns that into an EJBException.
			            	if(al_Tmp2.get(1)== null || al_Tmp2.get(1).toString().trim().equals("")){//1.状态
			            		al.add("录入");
			            	}
			            	else{
			            		switch (Integer.parseInt(al_Tmp2.get(1).toString().trim())) {
								case 0:
									al.add("作废");
									break;
								case 2:
									al.add("确认");
									break;
								case 7:
									al.add("申请");
									break;
								case 8:
									al.add("审批退回");
									break;
								case 9:
									al.add("审批通过");
									break;
								default:
									al.add("录入");
									break;
								}
			            	}
			            		
			            	al.add(al_Tmp2.get(2));//2.日期
			            	al.add(al_Tmp2.get(3));//3.业务员
			            	al.add(al_Tmp2.get(4));//4.供应商编码
			            	al.add(al_Tmp2.get(5));//5.供应商名称
			            	al.add(al_Tmp2.get(6));//6.增票编码
			            	al.add(al_Tmp2.get(7));//7.备注
			            	if(al_Tmp2.get(8)!= null && !"".equals(al_Tmp2.get(8))){//8.通知日期
			            		if(al_Tmp2.get(8).toString().length()>10  ){
				            		// 1900-01-01 marks an unset date and is shown as empty. Other
				            		// timestamps are cut to their first 10 characters, as in
				            		// "2020-05-06 00:00:00.0" becoming "2020-05-06".
				            		if(al_Tmp2.get(8).toString().equals("1900-01-01 00:00:00.0")){
				            			al.add("");	
				            		}else{
				            			al.add(al_Tmp2.get(8).toString().substring(0, 10));	
				            		}
				            			
			            		}
			            	}else{
			            		al.add("");
			            	}
			            	
			            	al.add(al_Tmp2.get(9));//9.经办人
			            	if(al_Tmp2.get(10)!= null && !"".equals(al_Tmp2.get(10))){//10.发票日期
			            		if(al_Tmp2.get(10).toString().length()>10  ){
				            		if(al_Tmp2.get(10).toString().equals("1900-01-01 00:00:00.0")){
				            			al.add("");	
				            		}else{
				            			al.add(al_Tmp2.get(10).toString().substring(0, 10));	
				            		}
				            			
			            		}
			            	}else{
			            		al.add("");
			            	}
			            	
			            	
			            	String invoiceAmt = "0.00";
			            	strSql =  "select sum(c_amt) from tbt_addedtaxinforminvoiced where c_addedtaxinformnum='" + addedtaxinformnum.replace("'", "''") + "' ";
			            	 // Reassigning al_Tmp leaves the outer loop intact because it still
			            	 // iterates the header list it was created from.
			            	 al_Tmp = dbManipulation.execSQL(strSql, 1);
			            	 Iterator it2 = al_Tmp.iterator();
			            	 while(it2.hasNext()){
			            		al_Tmp3 = (ArrayList) it2.next(); 
			            		// sum() gives one row holding null when the notice has no invoice
			            		// lines, so the amount falls back to "0.00".
			            		invoiceAmt = al_Tmp3.get(0)==null?"0.00":al_Tmp3.get(0).toString();
			            	 }
			            	 al.add(invoiceAmt);//11.发票金额
			            	 
			            	 String manunum = "";
			            	 String instocknum = "";
			            	 strSql =  "select c_manunum,c_instocknum from tbt_addedtaxinformd where c_addedtaxinformnum='" + addedtaxinformnum.replace("'", "''") + "' ";
			            	 al_Tmp = dbManipulation.execSQL(strSql, 2);
			            	 Iterator it3 = al_Tmp.iterator();
			            	 while(it3.hasNext()){
			            		al_Tmp3 = (ArrayList) it3.next(); 
			            		if(al_Tmp3.get(0)!=null && !"".equals(al_Tmp3.get(0))){
			            			manunum = manunum + al_Tmp3.get(0).toString() + ",";
			            		}
			            		if(al_Tmp3.get(1)!=null && !"".equals(al_Tmp3.get(1))){
			            			instocknum = instocknum + al_Tmp3.get(1).toString() + ",";
			            		}
			            		 
			            	 }
			            	 
			            	 // Drop the trailing comma left by the loop before removing
			            	 // duplicates.
			            	 if(! "".equals(manunum)){
			            		 manunum = manunum.substring(0, manunum.length() - 1);
			            		 manunum = removeSameString(manunum);
			            	 }
			            	 
			            	 if(! "".equals(instocknum)){
			            		 instocknum = instocknum.substring(0, instocknum.length() - 1);
			            		 instocknum = removeSameString(instocknum);
			            	 }
			            	 al.add(manunum); //12.生产单号
			            	 al.add(instocknum);//13.入库单号
			            	arraylist.add(al);
			            	
			            }
			            count++;
			         }
		         } catch (Exception ex) {
		             System.out.println("strSql=" + strSql);
		             log.writeLog("ERROR", "", "",
		                          "BeldaTiaSesBean", "getBeldaTiaList()", ex.getMessage());
		             String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		             throw new EJBException(error);
		         } finally {
		             try {
		                 // The empty catch also absorbs the call when dbManipulation is still null
		                 // because opening the connection failed.
		                 dbManipulation.disConnect();
		             } catch (Exception e) {}
		         }
		         hm.put("Record", arraylist);
		         hm.put("allCount", String.valueOf(count));
		         return hm;
	 		
	 	}
     
     /**
      * Keeps the first occurrence of each comma-separated item in its original order, so "A,B,A"
      * becomes "A,B". Callers pass only non-empty lists without a trailing comma, built from items
      * checked at 179 and 182.
      */
     private String removeSameString(String str) {
    	    Set<String> mlinkedset = new LinkedHashSet<String>();
    	    String[] strarray = str.split(",");  
    	    StringBuffer sb = new StringBuffer();
    	    for (int i = 0; i < strarray.length; i++) {
    	        if (!mlinkedset.contains(strarray[i])) {
    	            mlinkedset.add(strarray[i]);
    	            sb.append(strarray[i] + ",");
    	        }
    	    }
    	    return sb.toString().substring(0, sb.toString().length() - 1);
    }
     
     public void updAddedtaxinformnum(String addedtaxinvoice,String addedtaxinformnum){
    	 DBManipulation1 dbManipulation = null;
    	 String strSql = "";
    	try{
    		dbManipulation = new DBManipulation1("usr");
    		// quotes are doubled so the values stay inside their SQL literals
    		strSql = "update tbt_addedtaxinformh set c_addedtaxinvoice = '" + String.valueOf(addedtaxinvoice).replace("'", "''") + "' " +
    				" where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
    	    dbManipulation.execUpdate(strSql);
    	}catch(Exception ex){
    		log.writeLog("ERROR", "", "",
    				"BeldaTiaSesBean", "updAddedtaxinformnum()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
    	}
    	finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		} 
     }
     
     public HashMap getShipmentAptoc(){
  		DBManipulation1 dbManipulation = null;
  		String strSql = "";
  		ArrayList arraylist = new ArrayList();
  		HashMap hm = new HashMap();
  		ArrayList al_Tmp = new ArrayList();
  		ArrayList al_Tmp2 = new ArrayList();
  		int count = 0;
  		try {
  			dbManipulation = new DBManipulation1("usr");
  			 // Lists shipment lines not yet fully invoiced (null quantities count as 0) whose
  			 // header status is '2'. Lines are grouped so that each carries one list of its
  			 // distinct supplier names.
  			 strSql  = "select * from (select sc.c_shipmentnum,sc.c_contractnum,sc.c_manuno,sh.c_exportdate," +
  	  		 		"sc.c_goonum, sc.c_gooname,sc.c_otherqty,sc.c_seqno," +
  	  		 		"list(distinct(sd.c_splnam)) as c_splnam from tbt_shipmentd as sc left join tbt_shipmenth as sh " +
  	  		 		"on sc.c_shipmentnum = sh.c_shipmentnum left join  tbt_manufactureh as tm  on " +
  	  		 		"sc.c_manuno = tm.c_manunum left join tba_splcod as sd on tm.c_splnum = sd.c_splnum " +
  	  		 		"where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) and sh.c_status = '2' " +
  	  		 		"group by sc.c_shipmentnum,sc.c_contractnum,sc.c_manuno,sh.c_exportdate," +
  	  		 		"sc.c_goonum, sc.c_gooname,sc.c_otherqty,sc.c_seqno) as tt" +
  	  		 	    " order by tt.c_exportdate desc,tt.c_shipmentnum desc";
  			 
  			 
  	         al_Tmp = dbManipulation.execSQL(strSql, 9);
  	         Iterator it = al_Tmp.iterator();
  	         while (it.hasNext()) {
  	        	ArrayList al = new ArrayList();
  	            al_Tmp2 = (ArrayList) it.next();
  	            al.add(al_Tmp2.get(0));
  	            al.add(al_Tmp2.get(1));
  	            al.add(al_Tmp2.get(2));
  	            // The export date is shown as an empty string when null or unset, and otherwise as
  	            // its first 10 characters.
  	            if(al_Tmp2.get(3)== null){
  	            	al.add("");
  	            }else{
  	            	if(al_Tmp2.get(3).toString().length() > 10){
  	            		if(al_Tmp2.get(3).toString().equals("1900-01-01 00:00:00.0")){
  	            			al.add("");
  	            		}else{
  	            			al.add(al_Tmp2.get(3).toString().substring(0, 10));
  	            		}
  	            		
  	            	}
  	                
  	            }
           		al.add(al_Tmp2.get(4));
           		al.add(al_Tmp2.get(5));
           		al.add(al_Tmp2.get(6));
           		al.add(al_Tmp2.get(7));
           		al.add(al_Tmp2.get(8));
           		arraylist.add(al);
  	            // There is no paging here, so "allCount" equals the number of rows returned.
  	            count++;
  	         }
  	     } catch (Exception ex) {
  	         System.out.println("strSql=" + strSql);
  	         log.writeLog("ERROR", "", "",
  	                      "BeldaTiaSesBean", "getShipmentAptoc()", ex.getMessage());
  	         String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
  	         throw new EJBException(error);
  	     } finally {
  	         try {
  	             dbManipulation.disConnect();
  	         } catch (Exception e) {}
  	     }
  	     hm.put("Record", arraylist);
  	     hm.put("allCount", String.valueOf(count));
  	     return hm;  			
  	}

}
