/*
 * Serves the added-tax inform notices kept in tbt_addedtaxinformh and in its three detail tables.
 * tbt_addedtaxinformd holds instock lines, tbt_addedtaxinforminvoiced holds invoice lines whose
 * columns come from the module field list Addedtax3, and tbt_addedtaxinformshipmentd holds
 * shipment lines. The class lists and counts notices, renders the page and grid XML for new and
 * existing notices, saves or replaces a notice with its details, and moves notices through an
 * approval flow. Saving, updating and status changes end with updOneInstockdqty,
 * updOneShipmentAptocqty and updOneShipmentdqty, which recompute c_invoiceqty on the source lines
 * from every notice in statuses 1, 2, 7, 8 and 9. Database methods typically open their own
 * DBManipulation1 connection, build SQL text by concatenation and disconnect in a finally block,
 * so no connection is shared between calls.
 */
package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import entslt.module.SeekPurchaseBean;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;

import org.apache.commons.lang.StringUtils;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

import shipment.ShipSesBean;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

public class BeldaTiaSesBean {
    /**
     * Shared logger. Most catch blocks write an ERROR entry naming this class and the failing
     * method before they rethrow as EJBException or return a partial result.
     */
    Logger log = new Logger();
    /**
     * Helper beans created once by the constructor and shared by all methods of an instance.
     * saleConSes issues new notice numbers through getBillNumSe, cdsSesEJB supplies code lists
     * such as the options of the c_unit columns, optSesEJB reads system options (getOptVal) and
     * per-user options (getOptUsrSet), and documentSes lists print templates.
     */
    SaleConSesBean saleConSes = null;
    CdsSesEJBBean cdsSesEJB = null;
    OptSesEJBBean optSesEJB = null;
    DocumentSesBean documentSes = null;
    /**
     * Used by getBeldatiaList to check group membership. beldatiaDopass and beldaTiaDoback create
     * their own local UsrPrmSesEJBBean instead of using this field.
     */
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    /**
     * Used only by getInstockList(Map), which asks it for the shipment numbers that belong to a
     * purchase order number.
     */
    SeekPurchaseBean seekPurchaseBean = null;
    /**
     * Supplies the module field definitions read by getInstockdNews, getOneInstock2,
     * getAddedtaxhForXml and getAddedtaxhForXmlToAdd. Several other methods declare a local
     * ModSesBean that shadows this field.
     */
    ModSesBean modSes = null;
	   /**
	    * These container lifecycle hooks and replaceWithRealBusinessMethod have empty bodies, so
	    * calls to them do nothing.
	    */
	   public void ejbRemove() throws EJBException, RemoteException {}
	  public void ejbActivate() throws EJBException, RemoteException {}
	  public void ejbPassivate() throws EJBException, RemoteException {}
	  public void replaceWithRealBusinessMethod() throws EJBException {}
	 
	  	  
	  /**
	   * Creates the helper beans in field order. If one constructor throws, the error is logged
	   * under the name ejbCreate and that field and every later field stay null. Any method that
	   * then uses a null field fails with NullPointerException, which its catch block turns into
	   * an EJBException.
	   */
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

     /**
      * Returns one page of notice headers in the map keys "Record" (the rows on the page) and
      * "allCount" (the total match count as a string). Paging is done in Java, so every matching
      * header is fetched. For each row on the page, two extra queries read the invoice total and
      * the order and instock numbers. Each row is an ArrayList of 14 values in the order of the
      * numbered inline comments.
      */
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
             // An empty or null supplier code becomes "%". The query appends its own "%", so "%%"
             // matches every supplier, and a code such as "S01" matches as a prefix, for example
             // "S012".
             if(splnum == null || splnum.equals(""))
            	 splnum = "%";
     	     String strHelpMark = "";
     	     // helpmark must not be null, because equals is called on it before the try block. A
     	     // non-empty value adds a case-insensitive substring match on the notice number or the
     	     // added-tax invoice number, passed through Utils.specCharInSQL.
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
			         // The 11 is the number of columns in the select list. Each returned row is an
			         // ArrayList holding those 11 values in select order, newest c_billdate first.
			         al_Tmp = dbManipulation.execSQL(strSql, 11);
			         
			         // The iterator keeps a reference to the first result list, so the per-row
			         // queries below can reassign al_Tmp without disturbing this loop.
			         Iterator it = al_Tmp.iterator();
			         while (it.hasNext()) {
			        	ArrayList al = new ArrayList();
			            al_Tmp2 = (ArrayList) it.next();
			            // Only rows whose zero-based position lies in [pageCount*(pageIndex-1),
			            // pageCount*pageIndex) are built. For example, pageCount 20 and pageIndex
			            // 3 keep positions 40 to 59; pageIndex 0 or a pageCount of 0 keeps
			            // nothing.
			            if( count >= pageCount * (pageIndex-1) &&  count < pageCount * pageIndex){
			            	al.add(al_Tmp2.get(0));//0.编号
			            	// The notice number is kept as a string for the two detail queries of
			            	// this row; a null number becomes "".
			            	String addedtaxinformnum =al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString();
			            	
			            	// A null or blank status shows the entry label. Codes 0, 2, 7, 8 and 9
			            	// get their own labels, which getBeldatiaList shows in English as
			            	// Invalid, Confirm, Apply, Approval return and Approved, and any other
			            	// number also shows the entry label. A status that is not a number
			            	// throws NumberFormatException, which the catch block turns into an
			            	// EJBException.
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
				            		// "2020-05-06 00:00:00.0" becoming "2020-05-06"; shorter
				            		// values are shown as they are.
				            		if(al_Tmp2.get(8).toString().equals("1900-01-01 00:00:00.0")){
				            			al.add("");	
				            		}else{
				            			al.add(al_Tmp2.get(8).toString().substring(0, 10));	
				            		}
				            			
			            		}else{
			            			al.add(al_Tmp2.get(8).toString());
			            		}
			            	}else{
			            		al.add("");
			            	}
			            	
			            	al.add(al_Tmp2.get(9));//9.经办人
			            	// The invoice date follows the same rule as the inform date above: the
			            	// 1900-01-01 timestamp becomes empty, a longer value keeps its first
			            	// 10 characters, and a short value stays as it is.
			            	if(al_Tmp2.get(10)!= null && !"".equals(al_Tmp2.get(10))){//10.发票日期
			            		if(al_Tmp2.get(10).toString().length()>10  ){
				            		if(al_Tmp2.get(10).toString().equals("1900-01-01 00:00:00.0")){
				            			al.add("");	
				            		}else{
				            			al.add(al_Tmp2.get(10).toString().substring(0, 10));	
				            		}
				            			
			            		}else{
			            			al.add(al_Tmp2.get(10).toString());
			            		}
			            	}else{
			            		al.add("");
			            	}
			            	
			            	
			            	// Sums the c_amt of this notice's invoice lines. The total stays
			            	// "0.00" when there is no row or the sum is NULL, and otherwise takes
			            	// the database text as returned, for example "1250.50".
			            	String invoiceAmt = "0.00";
			            	strSql =  "select sum(c_amt) from tbt_addedtaxinforminvoiced where c_addedtaxinformnum='" + addedtaxinformnum.replace("'", "''") + "' ";
			            	 al_Tmp = dbManipulation.execSQL(strSql, 1);
			            	 Iterator it2 = al_Tmp.iterator();
			            	 while(it2.hasNext()){
			            		al_Tmp3 = (ArrayList) it2.next(); 
			            		invoiceAmt = al_Tmp3.get(0)==null?"0.00":al_Tmp3.get(0).toString();
			            	 }
			            	 al.add(invoiceAmt);//11.发票金额
			            	 
			            	 // Collects the order numbers and instock numbers of this notice's
			            	 // instock lines as comma lists, skipping null and empty values. For
			            	 // rows (M1,I1), (M1,I2) and (null,I2) the lists end as "M1" and
			            	 // "I1,I2" after the trailing comma is cut and duplicates are removed.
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
			            	 
			            	 // Only a non-empty list is trimmed and deduplicated, because
			            	 // removeSameString expects at least one item.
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
			            // The counter advances for every fetched row, not only the rows on the
			            // page, so allCount reports the total number of matches.
			            count++;
			         }
		         } catch (Exception ex) {
		             // Prints the failing SQL to standard output, logs it, and rethrows as
		             // EJBException with the text from ExceptionHandle.
		             System.out.println("strSql=" + strSql);
		             log.writeLog("ERROR", "", "",
		                          "BeldaTiaSesBean", "getBeldaTiaList()", ex.getMessage());
		             String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		             throw new EJBException(error);
		         } finally {
		             // The empty catch also absorbs the NullPointerException raised when the
		             // connection was never created.
		             try {
		                 dbManipulation.disConnect();
		             } catch (Exception e) {}
		         }
		         hm.put("Record", arraylist);
		         hm.put("allCount", String.valueOf(count));
		         return hm;
	 		
	 	}
     
     /**
      * Keeps the first occurrence of each comma-separated item in its original order, so "A,B,A"
      * becomes "A,B". Callers pass only non-empty lists without a trailing comma, built from the
      * non-empty manunum and instocknum items of getBeldaTiaList.
      */
     private String removeSameString(String str) {
    	    Set<String> mlinkedset = new LinkedHashSet<String>();
    	    String[] strarray = str.split(",");  
    	    StringBuffer sb = new StringBuffer();
    	    for (int i = 0; i < strarray.length; i++) {
    	        // The set is used only to test membership; the output order comes from the append
    	        // order, so the first occurrence of each item decides its position.
    	        if (!mlinkedset.contains(strarray[i])) {
    	            mlinkedset.add(strarray[i]);
    	            sb.append(strarray[i] + ",");
    	        }
    	    }
    	    return sb.toString().substring(0, sb.toString().length() - 1);
    }
     
     /**
      * Writes the added-tax invoice number onto one notice header. Both values have their single
      * quotes doubled, and String.valueOf turns a null argument into the text "null" inside the
      * SQL.
      */
     public void updAddedtaxinformnum(String addedtaxinvoice,String addedtaxinformnum){
    	 DBManipulation1 dbManipulation = null;
    	 String strSql = "";
    	try{
    		dbManipulation = new DBManipulation1("usr");
    		// quotes are doubled so the values stay inside their SQL literals
    		strSql = "update tbt_addedtaxinformh set c_addedtaxinvoice = '" + String.valueOf(addedtaxinvoice).replace("'", "''") + "' " +
    				" where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "' ";
    	    // A notice number that matches no header simply updates nothing here; nothing in this
    	    // method checks the affected row count.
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
     
     /**
      * Lists shipment detail lines that are not fully invoiced (c_invoiceqty below c_otherqty,
      * with NULL read as 0) on shipment headers in status '2'. The supplier names of the linked
      * manufacture order are folded into one value by list(distinct). Rows come newest export date
      * first, then by descending shipment number, and getInvoeList(String) renders them.
      */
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
  			 strSql  = "select * from (select sc.c_shipmentnum,sc.c_contractnum,sc.c_manuno,sh.c_exportdate," +
  	  		 		"sc.c_goonum, sc.c_gooname,sc.c_otherqty,sc.c_seqno," +
  	  		 		"list(distinct(sd.c_splnam)) as c_splnam from tbt_shipmentd as sc left join tbt_shipmenth as sh " +
  	  		 		"on sc.c_shipmentnum = sh.c_shipmentnum left join  tbt_manufactureh as tm  on " +
  	  		 		"sc.c_manuno = tm.c_manunum left join tba_splcod as sd on tm.c_splnum = sd.c_splnum " +
  	  		 		"where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) and sh.c_status = '2' " +
  	  		 		"group by sc.c_shipmentnum,sc.c_contractnum,sc.c_manuno,sh.c_exportdate," +
  	  		 		"sc.c_goonum, sc.c_gooname,sc.c_otherqty,sc.c_seqno) as tt" +
  	  		 	    " order by tt.c_exportdate desc,tt.c_shipmentnum desc";
  			 
  			 
  	         // Nine columns per row: shipment number, contract number, manufacture number, export
  	         // date, goods number, goods name, quantity, detail sequence number and supplier
  	         // names.
  	         al_Tmp = dbManipulation.execSQL(strSql, 9);
  	         Iterator it = al_Tmp.iterator();
  	         while (it.hasNext()) {
  	        	ArrayList al = new ArrayList();
  	            al_Tmp2 = (ArrayList) it.next();
  	            al.add(al_Tmp2.get(0));
  	            al.add(al_Tmp2.get(1));
  	            al.add(al_Tmp2.get(2));
  	            // The export date is shown as an empty string when null or unset, and otherwise as
  	            // its first 10 characters (a shorter value as it is).
  	            if(al_Tmp2.get(3)== null){
  	            	al.add("");
  	            }else{
  	            	if(al_Tmp2.get(3).toString().length() > 10){
  	            		if(al_Tmp2.get(3).toString().equals("1900-01-01 00:00:00.0")){
  	            			al.add("");
  	            		}else{
  	            			al.add(al_Tmp2.get(3).toString().substring(0, 10));
  	            		}
  	            		
  	            	}else{
  	            		al.add(al_Tmp2.get(3).toString());
  	            	}
  	                
  	            }
           		// The remaining five values are copied unchanged, so the row keeps the select
           		// order with only the export date reformatted.
           		al.add(al_Tmp2.get(4));
           		al.add(al_Tmp2.get(5));
           		al.add(al_Tmp2.get(6));
           		al.add(al_Tmp2.get(7));
           		al.add(al_Tmp2.get(8));
           		arraylist.add(al);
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
  	     // Unlike getBeldaTiaList there is no paging, so allCount always equals the number of rows
  	     // returned.
  	     hm.put("Record", arraylist);
  	     hm.put("allCount", String.valueOf(count));
  	     return hm;  			
  	}

  /**
   * 生成单个“新增开票通知单”的XML字符串
   * */
  public StringBuffer addOneNewAddedtaxinformnum(String dbURL,String usr_id,String stfnum,String stfnam) throws EJBException
  {
    // Builds the whole page XML for a new notice: a setting block, the base form from
    // getAddedtaxhForXmlToAdd, and the heads of three grids with no rows. grid holds shipment
    // lines, grid1 holds instock lines, and grid2 holds invoice lines laid out by the Addedtax3
    // module fields.
    StringBuffer strXML = new StringBuffer("");
    
    String billdate="";
    String informdate="";
    String invoicedate="";
    String addedtaxinformnum="";
    String readflag="N";
    TradeflowregBean tradeflowregBean = null;
    try
    {
    // The user's LANGUAGEFLG option picks the labels. A missing value counts as "zh-cn", and any
    // value other than "zh-cn" gets English labels.
    String language=optSesEJB.getOptUsrSet("DBA", usr_id, "LANGUAGEFLG");
	   language=Utils.nullToDefault(language, "zh-cn");  
    	    
    tradeflowregBean = new TradeflowregBean();
    if(dbURL == null) dbURL = "";
    dbURL = dbURL.trim();

    // getBillNumSe returns the readflag marker at index 0 and the new notice number at index 1.
    // Only the marker "H" makes the page read-only (readflag "Y").
    Vector vc=saleConSes.getBillNumSe("Addedtmnum");
    addedtaxinformnum=(String)vc.get(1);
    readflag=(String)vc.get(0);
    if(readflag.equals("H"))readflag="Y";
    else readflag="N";
		Date date = new Date();
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		billdate = sdFormat.format(date);
		informdate = sdFormat.format(date);
		invoicedate = sdFormat.format(date);

    // The code list is read in groups of four entries per item. The loops below step by 4 and use
    // the second entry of each group (index k+1) as both option value and option text.
    Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));

    HashMap  hmPrint=null;
    ArrayList  alPrint=null;
    // Three template source names joined with inner quote-comma-quote pairs. When exactly one
    // template is found, datasource, documentnum and documentname are replaced from columns 5, 0
    // and 1 of that template row; otherwise the joined names are sent to the page unchanged,
    // together with incount.
    String  datasource="ADDEDTAX','ADDEDTAY','ADDEDTAZ";
    int  incount=0;
    String documentnum="";
    String documentname="";
   
    hmPrint=documentSes.getDocumentTempletList(datasource);
      if(hmPrint!=null){
        alPrint=(ArrayList)hmPrint.get("Record");
      }     
    if(alPrint !=null){      
      incount=alPrint.size();
    }
    
    if(incount==1){     
      datasource=((ArrayList)alPrint.get(0)).get(5).toString().trim();
      documentnum=((ArrayList)alPrint.get(0)).get(0).toString().trim();
      documentname=((ArrayList)alPrint.get(0)).get(1).toString().trim();
    }
      
  	// 流程加载
  	String flowlenth = "";
  	// flowlenth tells the page how the user's approval flow for "beldatia" is registered: "0" when
  	// none is registered, "1" for exactly one flow and "N" for several.
  	List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id, "beldatia");
  	if (list_flow != null && list_flow.size() > 0) {
  		if(list_flow.size() == 1) {
  			flowlenth = "1";
  		}else{
  			flowlenth = "N";
  		}
  	}else {
  		flowlenth = "0";
  	}
  	
	DocumentSesBean documentSesLocal=new DocumentSesBean();
	String modFlag=documentSesLocal.getKpModFlag(addedtaxinformnum);
	HashMap  hmMod=null;
	ArrayList  arraylistMod=null;
		if(modFlag.equals("Y")){
			hmMod=documentSesLocal.getKpDocuments(addedtaxinformnum,usr_id,"K");
			if(hmMod!=null){
				arraylistMod=(ArrayList)hmMod.get("Record");
			}
   	}
    
    
    strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    strXML.append("<root>");
    strXML.append("<metadata category=\"page\">");
    strXML.append("<item name=\"title\">新增开票通知单</item>");
    strXML.append("</metadata>");
    strXML.append("<setting>");
      // Status 1 is the status given to a newly saved header by SaveOneAddedtaxinformh.
      strXML.append("<item name=\"readflag\">"+readflag+"</item>");
      strXML.append("<item name=\"status\">1</item>");
      	// 传流程信息
      strXML.append("<item name=\"flowlenth\">"+flowlenth+"</item>");
      
      strXML.append("<item name=\"datasource\">"+datasource+"</item>");
      strXML.append("<item name=\"documentnum\">"+documentnum+"</item>");
        strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
        strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
    strXML.append("</setting>");

    // The form XML is built after the notice number has been issued, because
    // getAddedtaxhForXmlToAdd prints that number into the c_addedtaxinformnum item.
    StringBuffer baseXml = getAddedtaxhForXmlToAdd(dbURL, usr_id, stfnam, addedtaxinformnum);
	strXML.append(baseXml);
  

    	//grid
    	strXML.append("<metadata category=\"grid\">");
    	// Column order must match the row cells sent later: a counter column, a checkbox column,
    	// then the data columns. The c_unit column tag is left open here, so the unit options
    	// appended below become its children; nothing else may be appended before that tag is
    	// closed.
    	strXML.append("<rows name=\"grid\">");
    	strXML.append("<head>");
    	if("zh-cn".equals(language)){
    		strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
    		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
    		strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">原始序号</column>");
    		strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">发票号</column>");
    		strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">公司货号</column>");
    		strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文品名</column>");
    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文规格</column>");
    		strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">计价单位");
    	}else{
    		strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">NO.</column>");
    		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
    		strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Origin NO.</column>");
    		strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Bill NO.</column>");
    		strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">Product NO.</column>");
    		strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Name</column>");
    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Standard</column>");
    		strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">Unit");
    	}

		  if(jbdw.size()>0){
	  			  		for(int k=0;k<jbdw.size();k+=4){
	  			strXML.append("<option value=\""+Utils.replaceCharForXml((((String)jbdw.get(k+1)).trim()))+"\">"+Utils.specialCharForXml((((String)jbdw.get(k+1)).trim()))+"</option>");
	  		}	  		
		  }
    	strXML.append("</column>");
    	
    	// Footer cells map to the columns in order. In this footer the ninth cell (c_qty) and the
    	// eleventh cell (c_amt) carry #stat_total, which asks the grid to show a column total. The
    	// footer has 11 cells, so c_purPri and c_purAmt get no footer cell.
    	String total_column = "";
    	if("zh-cn".equals(language)){
			strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">数量</column>");
			strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">含税价格</column>");
			strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
			strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">采购单价</column>");
			strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">采购金额</column>");
			total_column =  "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";			
    	}else{
    		strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Count</column>");
			strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"140\">Price within tax</column>");
			strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Amt</column>");
			strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Purchase unit price</column>");
			strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Purchase amount</column>");
			total_column =  "Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
    	}

		strXML.append("<beforeInit>");
		strXML.append("<call command=\"attachFooter\">");
		// Escaped because the footer text contains "&nbsp;", whose ampersand would otherwise break
		// the XML.
		strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
		strXML.append("</call>");
		strXML.append("</beforeInit>");

		// Column widths given in the head are read as pixels.
		strXML.append("<settings><colwidth>px</colwidth></settings>");
    	strXML.append("</head>");
    	strXML.append("</rows>");
    	
    	//grid1
    	strXML.append("<rows name=\"grid1\">");
    	strXML.append("<head>");
    	// grid1 lists the instock lines of the notice. Its 16 columns match the values produced by
    	// getOneInstock and getshipmentInstock after the two leading cells.
    	if("zh-cn".equals(language)){
    		strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">序号</column>");
    		strXML.append("<column type=\"ch\" id=\"chk\" width=\"35\" align=\"center\" sort=\"na\">#master_checkbox</column>");
    		strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">原始序号</column>");
    		strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">产品代码</column>");
    		strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">中文品名</column>");
    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">中文规格</column>");
    		strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"co\" sort=\"str\" width=\"120\">计价单位</column>");
    		strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">采购订单号</column>");
    		strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">交货期</column>");
    		strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">入库单号</column>");
    		strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">入库日期</column>");
    		strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">入库数量</column>");
    		strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">未开票数量</column>");
    		strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">本次开票数量</column>");
    		strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">单价</column>");
    		strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
    		// With 16 columns, the totals fall on c_instockqty, c_uninvoiceqty and c_qty (cells 12
    		// to 14) and on c_amt (cell 16); the price in cell 15 is left blank.
    		total_column = "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";
    	}else{
    		strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">NO.</column>");
    		strXML.append("<column type=\"ch\" id=\"chk\" width=\"35\" align=\"center\" sort=\"na\">#master_checkbox</column>");
    		strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Origin NO.</column>");
    		strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Product NO.</column>");
    		strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Product Name</column>");
    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Standard</column>");
    		strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"co\" sort=\"str\" width=\"120\">Unit</column>");
    		strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Purchase No.</column>");
    		strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Delivery date</column>");
    		strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Warehouse-in No.</column>");
    		strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Date of storage</column>");
    		strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">Storage quantity</column>");
    		strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">Unbilled amount</column>");
    		strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">Number of\u00a0invoice</column>");
    		strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Price</column>");
    		strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Amt</column>");
    		total_column =  "Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";
    	}

		strXML.append("<beforeInit>");
		strXML.append("<call command=\"attachFooter\">");
		strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
		strXML.append("</call>");
		strXML.append("</beforeInit>");

		strXML.append("<settings><colwidth>px</colwidth></settings>");
    	strXML.append("</head>");
    	strXML.append("</rows>");
    
    	
        	//grid2
        	strXML.append("<rows name=\"grid2\">");
        	strXML.append("<head>");
        	
        	
        	
        	// The local ModSesBean shadows the field of the same name for the rest of this method.
        	ModSesBean modSes=new ModSesBean();

        	 // Reads the Addedtax3 module field list ordered by c_qryord. Each entry is an
        	 // ArrayList in which index 12 is the column name, 2 the current label, 21 the English
        	 // label and 3 the display flag. The same order drives grid2's head here, its footer,
        	 // and the column lists that getOneNewAddedtaxinforminvoiced and
        	 // addAddedtaxinforminvoiced use for tbt_addedtaxinforminvoiced.
        	 ArrayList  arraylist=modSes.getColPrpViaModNum("", "Addedtax3","c_qryord");
            
            String[] colnums=new String[arraylist.size()]; // 列名   
            String[] colcurnams=new String[arraylist.size()];//当前语言的列名 
            String[] colenams=new String[arraylist.size()]; // 英文列名
            String[] c_dsplbls=new String[arraylist.size()]; //是否隐藏 
      	  
      	  
      	  String  c_colnum ="";//列名
      	String  c_coldftnam ="";//默认语言的名称
      	String  c_colcurnam ="";//当前语言的名称
      	String  c_dsplbl ="";//显示标记
      	String  c_inputtyp =""; //输入标记
      	String  c_datatyp ="";//数据类型
      	String  c_editflg ="";//编辑标记
       String c_length ="";//字符串长度
       String  c_table ="";
  	   String c_colenam ="";//英文名称
  	   
  	   for(int i=0;i<arraylist.size();i++){
  		   c_colnum =((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
  		   c_coldftnam =((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
  		   c_colcurnam =((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
  		   c_colenam =((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
  		   c_dsplbl =((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
  		   c_inputtyp =((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
  		   c_datatyp =((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
  		   c_editflg =((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
  		   // A missing length falls back to "120"; the value is read here but the column widths
  		   // below are fixed.
  		   c_length =((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
  		   c_table =((ArrayList)arraylist.get(i)).get(11)==null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();
  		   colnums[i] = c_colnum;
  		   colcurnams[i] = c_colcurnam;
  		   colenams[i] = c_colenam;
  		   // A display flag of "Y" means visible, so hideFlag becomes "false"; anything else,
  		   // including an empty flag, hides the column.
  		   if(c_dsplbl.equals("Y")) {
  			   c_dsplbl = "false";
  		   }else {
  			   c_dsplbl = "true";
  		   }
  		   c_dsplbls[i] = c_dsplbl;
  	   }
  	   
  	   
  	 // Only c_otherunit becomes a dropdown filled with the unit options; every other module field
  	 // is emitted as an editable text column of width 120.
  	 if("zh-cn".equals(language)){
	        	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
	        	strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>"); 
	    		for(int k=0;k<colnums.length;k++){
	   				if(colnums[k].equals("c_otherunit")){
	    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+colcurnams[k]);
	  		  		if(jbdw.size()>0){
 			  		for(int z=0;z<jbdw.size();z+=4){
		  			strXML.append("<option value=\""+Utils.replaceCharForXml((((String)jbdw.get(z+1)).trim()))+"\">"+Utils.specialCharForXml((((String)jbdw.get(z+1)).trim()))+"</option>");
			  		}
		    		}
		    		strXML.append("</column>");
		   		}else if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_cpstamt")||colnums[k].equals("c_price")||colnums[k].equals("c_otherprice")||colnums[k].equals("c_cpstamt")){
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colcurnams[k]+"</column>");
	    		}else{
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colcurnams[k]+"</column>");
	    		}
	    	}
    	}else{
    		strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">NO.</column>");
    		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
	       	for(int k=0;k<colnums.length;k++){
	   				if(colnums[k].equals("c_otherunit")){
	    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+colenams[k]);
	  		  		if(jbdw.size()>0){
			  		for(int z=0;z<jbdw.size();z+=4){
		  			strXML.append("<option value=\""+Utils.replaceCharForXml((((String)jbdw.get(z+1)).trim()))+"\">"+Utils.specialCharForXml((((String)jbdw.get(z+1)).trim()))+"</option>");
			  		}		    		
		    		}
		    		strXML.append("</column>");
		   		}else if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_cpstamt")||colnums[k].equals("c_price")||colnums[k].equals("c_otherprice")||colnums[k].equals("c_cpstamt")){
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colenams[k]+"</column>");
	    		}else{
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colenams[k]+"</column>");
	    		}
	    	}
    	}
    	
	  	   
	  	 // The grid2 footer is built to match the columns emitted above: two leading cells for
	  	 // cntr and chk, then one cell per metadata row in the same order. Like the headers, it
	  	 // is English for anything other than "zh-cn".
	  	 if(!"zh-cn".equals(language))
	      	total_column = "total,&nbsp;,";
	      else
	      	total_column = "合计,&nbsp;,";
	       for(int i=0;i<arraylist.size();i++){
	        c_colnum =((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
	        // Only c_qty, c_amt and c_costamt are totalled. For rows [c_goonum, c_qty] the result
	        // is "合计,&nbsp;,&nbsp;,#stat_total".
	        if(c_colnum.equals("c_qty")||c_colnum.equals("c_amt")||c_colnum.equals("c_costamt")){
	        	total_column += "#stat_total"+",";
	        }else{
	        	total_column += "&nbsp;"+",";
	        }
	       }
	       // Drops the trailing comma, for example "合计,&nbsp;,&nbsp;,#stat_total," becomes
	       // "合计,&nbsp;,&nbsp;,#stat_total".
	       total_column =total_column.substring(0,total_column.length()-1);
    	
		strXML.append("<beforeInit>");
		strXML.append("<call command=\"attachFooter\">");
		strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
		strXML.append("</call>");
		strXML.append("</beforeInit>");

		strXML.append("<settings><colwidth>px</colwidth></settings>");
    	strXML.append("</head>");
    	strXML.append("</rows>");
    
    	
    	
    	
    strXML.append("</metadata>");    
    strXML.append("</root>");
    return strXML;
  }
  
  catch (Exception ex)
  {
  	// Prints the XML built so far before logging, so the output shows how far rendering got; the
  	// exception is rethrown with its raw message.
  	System.out.println("BeldaTiaSesBean-->addOneNewAddedtaxinformnum-->error-->strXML:"+ strXML);
    log.writeLog("ERROR","","","BeldaTiaSesBean","addOneNewAddedtaxinformnum",ex.getMessage());
    throw new EJBException(ex.getMessage());
  }
}  

	/**
	 *建立一条新临时增值税申请单的号码
	 *
	 * @return XML
	 * @exception EJBException
	 * @param HashMap{dbURL,usr_id,stfnum,stfnam,objmun}
	 */
	public StringBuffer addOneNewAddedtaxinformnum(HashMap ma)throws EJBException{
		// Each of the five keys must be present in the map: calling toString on a missing key
		// throws NullPointerException before the null check that follows is reached, and the
		// exception escapes without the logging in the catch block.
		String dbURL = ma.get("dbURL").toString();
		if(dbURL == null) dbURL="";
		else dbURL = Utils.pasteStr(dbURL.trim());
		String usr_id = ma.get("usr_id").toString();
		if(usr_id == null) usr_id="";
		else usr_id = Utils.pasteStr(usr_id.trim());
		String stfnum = ma.get("stfnum").toString();
		if(stfnum == null) stfnum="";
		else stfnum = Utils.pasteStr(stfnum.trim());
		String stfnam = ma.get("stfnam").toString();
		if(stfnam == null) stfnam="";
		else stfnam = Utils.pasteStr(stfnam.trim());
		String objmun = ma.get("objmun").toString();
		if(objmun == null) objmun="";
		else objmun = Utils.pasteStr(objmun.trim());
		StringBuffer strXML = new StringBuffer("");
		String billdate = "";
		String informdate = "";
		String addedtaxinformnum = "";
		String readflag  ="N";
		TradeflowregBean tradeflowregBean = null;
		try {
			String language = optSesEJB.getOptUsrSet("DBA",usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			tradeflowregBean = new TradeflowregBean();
			if(dbURL==null) dbURL = "";
			dbURL = dbURL.trim();
			//取得新的临时增值税申请单号
			Vector vc = saleConSes.getBillNumSe("Addedtmnum");
			addedtaxinformnum = (String)vc.get(1);
			readflag=(String)vc.get(0);
			if(readflag.equals("H")) readflag="Y";
			else readflag="N";
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			billdate = sdFormat.format(date);
			informdate = sdFormat.format(date);
			// The unit code list is fetched here, once, and reused by the grid and grid2 dropdowns
			// below.
			Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));
			/*
			 *取模板信息
			 */
			HashMap hmPrint = null;
			ArrayList alPrint = null;
			//单据打印模板来源
			String datasource="ADDEDTAX','ADDEDTAY','ADDEDTAZ";
			int incount = 0;
			String documentnum = "";
			String documentname = "";
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if(hmPrint!=null){
				alPrint = (ArrayList)hmPrint.get("Record");
			}
			if(alPrint!=null){
				incount = alPrint.size();
			}
			if(incount==1){
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}
			//判断是否有流程注册,取得流程步骤长度
			String flowlenth = "";
			// Flow length uses the same three-way rule: "0" for no registered flow, "1" for one,
			// "N" for several.
			List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id,"beldatia");
			if(list_flow!=null&&list_flow.size()>0){
				//表明有流程注册
				if(list_flow.size()==1){
					flowlenth = "1";
				}
				else{
					flowlenth = "N";
				}
			}
			else{//表示没有流程注册
				flowlenth="0";
			}
			DocumentSesBean documentSesLocal = new DocumentSesBean();
			String modFlag = documentSesLocal.getKpModFlag(addedtaxinformnum);
			HashMap hmMod = null;
			ArrayList arraylistMod = null;
			if(modFlag.equals("Y")){
				hmMod = documentSesLocal.getKpDocuments(addedtaxinformnum,usr_id,"K");
				if(hmMod!=null){
					arraylistMod = (ArrayList)hmMod.get("Record");
				}
			}

			// When objmun names manufacture orders, the supplier is filled in from getSplCod,
			// which returns data only when all of the listed orders share a single supplier. Zero
			// or several suppliers leave both fields empty.
			String splnum="";
			String splnam = "";
			if(objmun!=null&&!"".equals(objmun)){
			//取供货人的信息
			HashMap splma = getSplCod(objmun);
			// splma holds the raw column values; toString is applied directly to them, so a NULL
			// supplier code or name in the found row throws here.
			if(splma!=null){
				splnum = splma.get("splnum").toString();
				if(splnum==null) splnum="";
				splnam = splma.get("splnam").toString();
				if(splnam==null) splnam="";
			}
			}
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">新增开票通知单</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"readflag\">" + readflag + "</item>");
			strXML.append("<item name=\"status\">1</item>");
			strXML.append("<item name=\"flowlenth\">" + flowlenth + "</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+documentnum+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
			strXML.append("</setting>");
			// Unlike the other overload, this form is written inline with fixed items instead of
			// coming from the module field list Addedtax_Set.
			strXML.append("<metadata category=\"form\" name=\"base-form\" >");
			strXML.append("<item required = \"true\" name=\"addedtaxinformnum\">" + addedtaxinformnum+ "</item>");
			strXML.append("<item name=\"billdate\">" + billdate + "</item>");//提交日期
			strXML.append("<item name=\"informdate\">" + informdate + "</item>");//通知日期
			// Escaped so supplier text containing & or < stays valid XML.
			strXML.append("<item required = \"true\" name=\"splnam\">" +Utils.specialCharForXml(splnam)+ "</item>");//供货人名称
			strXML.append("<item required = \"true\" name=\"splnum\">" +Utils.specialCharForXml(splnum)+ "</item>");//供货人代码
			strXML.append("<item name=\"stfnam\">" + Utils.specialCharForXml(stfnam) + "</item>");//联系人
			strXML.append("<item name=\"operator\" >"+Utils.specialCharForXml(stfnum)+"</item>");
			strXML.append("</metadata>");
			// This grid has 11 columns without the purchase price columns, so its footer's ninth
			// and eleventh cells total c_qty and c_amt.
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid\">");
			strXML.append("<head>");
			if("zh-cn".equals(language)){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">原始序号</column>");
				strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">发票号</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">公司货号</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文品名</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文规格</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">计价单位");
			}
			else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">NO.</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Origin NO.</column>");
				strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Bill NO.</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">Product NO.</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Name</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Standard</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">Unit");
			}
			if(jbdw.size()>0){
				for(int k=0;k<jbdw.size();k=k+4){
					strXML.append("<option value=\""+Utils.replaceCharForXml(((String)jbdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String)jbdw.get(k+1)).trim())+"</option>");
				}
			}
			strXML.append("</column>");
			String total_column = "";
			if("zh-cn".equals(language)){
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">数量</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">含税价格</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
				total_column = "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
			}
			else{
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Count</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"140\">Price within tax</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Amt</column>");
				total_column = "Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
			}

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			// The footer text contains & from &nbsp;, which must not appear raw in XML text, so it
			// goes through the same escaping as other text values.
			strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			// grid1 has the same 16 instock columns and footer as in the other overload, except
			// that c_unit is a plain editable column here.
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			if("zh-cn".equals(language)){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">序号</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" width=\"35\" align=\"center\" sort=\"na\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">原始序号</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">产品代码</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">中文品名</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">中文规格</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">计价单位</column>");
				strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">采购订单号</column>");
				strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">交货期</column>");
				strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">入库单号</column>");
				strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">入库日期</column>");
				strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">入库数量</column>");
				strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">未开票数量</column>");
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">本次开票数量</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">单价</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
				total_column = "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";
			}
			else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">NO.</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" width=\"35\" align=\"center\" sort=\"na\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Origin NO.</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Product NO.</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Product Name</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Standard</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Unit</column>");
				strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Purchase No.</column>");
				strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Delivery date</column>");
				strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Warehouse-in No.</column>");
				strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Date of storage</column>");
				strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">Storage quantity</column>");
				strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">Unbilled amount</column>");
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">Number of\u00a0invoice</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Price</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Amt</column>");
				total_column = "Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";
			}

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			// In this overload grid2 repeats the fixed shipment-style columns of grid instead of
			// reading the Addedtax3 module fields, and c_unit is an editable column with the unit
			// options as children.
			strXML.append("<rows name=\"grid2\">");
			strXML.append("<head>");
			if("zh-cn".equals(language)){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">原始序号</column>");
				strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">发票号</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">公司货号</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文品名</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">中文规格</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"80\">计价单位");
			}
			else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">NO.</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">Origin NO.</column>");
				strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Bill NO.</column>");
				strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">Product NO.</column>");
				strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Name</column>");
				strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">Product Standard</column>");
				strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"80\">Unit");
			}
			if(jbdw.size()>0){
				for(int k=0;k<jbdw.size();k=k+4){
					strXML.append("<option value=\""+Utils.replaceCharForXml(((String)jbdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String)jbdw.get(k+1)).trim())+"</option>");
				}
			}
			strXML.append("</column>");
			if("zh-cn".equals(language)){
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">数量</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">含税价格</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
				total_column = "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
			}
			else{
				strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Count</column>");
				strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Price within tax</column>");
				strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">Amt</column>");
				total_column = "Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
			}

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");

			// Returns the complete page XML with empty grids; the page fills the rows later.
			return strXML;
		} catch (Exception ex) {
			System.out.println("BeldaTiaSesBean-->addOneNewAddedtaxinformnum-->error-->strXML:"+strXML);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "addOneNewAddedtaxinformnum", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}

    /**
     * 获取开票通知单及其明细信息集合的XML
     * @param dbURL 主数据源
     * @param addedtaxinformnum String 开票通知单号
     * @return StringBuffer xml
     * @throws EJBException
     */
    public StringBuffer getOneNewAddedtaxinformnum(String dbURL,String usr_id,String addedtaxinformnum)throws EJBException {    	
    	// Builds the edit page of an existing notice. The setting block comes first, followed by
    	// the module-driven form from getAddedtaxhForXml, then three grids, each with its head
    	// followed by rows loaded from the three detail tables. Options for approve-time editing,
    	// rework, templates and the flow length are sent to the page as setting items.
    	StringBuffer strXML = new StringBuffer("");
    	TradeflowregBean tradeflowregBean=null;
    	HashMap hm=null;
    	try{   
    		
    		// Reads the user's LANGUAGEFLG; a missing value counts as "zh-cn", and every other
    		// value switches the labels to English.
    		String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");//查询人员设置bean里面查询
    		language = Utils.nullToDefault(language, "zh-cn");
    		if(dbURL==null){dbURL="";}
    		dbURL=dbURL.trim();
    		tradeflowregBean = new TradeflowregBean(); //define the businessBean
    		
    		
    		AddedtaxinformhBean addedtaxinformhBean=null;
    		// getOneAddedtaxinformh always returns a map with a bean under "Record"; when the
    		// notice is not found, the bean carries no loaded values.
    		hm= getOneAddedtaxinformh(addedtaxinformnum);	
    		if(hm!=null){
    			addedtaxinformhBean= (AddedtaxinformhBean) hm.get("Record");
    		}		 
    		// The form XML is produced before the setting block is written, and is appended after
    		// it below.
    		StringBuffer baseXml=getAddedtaxhForXml(dbURL,usr_id,addedtaxinformnum);
    		
    		//* 审核通过时是否可以修改
    		String isupdateapprove = optSesEJB.getOptVal("","ISUPDATEAPPROVE");
    		isupdateapprove= Utils.nullToDefault(isupdateapprove, "N");  
    		
    		//判断是否允许打回重做
    		 String billreworkset = optSesEJB.getOptVal(dbURL,"BILLREWORKSET");
 		     // BILLREWORKSET is sent to the page as is; a null option becomes an empty string via
 		     // Utils.nullToSpace.
 		     billreworkset = Utils.nullToSpace(billreworkset);
 		    
 		    //判断是否允许修改已审核完成数据
 	 		String modboarddataft = optSesEJB.getOptVal(dbURL,"MODBOARDDATAFT");
 	 		modboarddataft = Utils.nullToSpace(modboarddataft);     
            
 	 		//是否只能打印制单人为自己的单据
			String printflag=optSesEJB.getOptVal(dbURL,"NOAUDITPASSMANUFACTURERESTRICTPR");
			printflag=Utils.nullToDefault(printflag, "N");
			//判断配置项参数值是否为Y，不是Y则统一给N
			if(!(printflag.equals("Y"))){
				printflag="N";
			}
			HashMap hmPrint=null;
			ArrayList alPrint=null;
			// This list has four template sources, one more than the new-notice pages use.
			String datasource="ADDEDTAX','ADDEDTAY','ADDEDTAZ','ADDEDTAP";
			int incount=0;
			String documentnum="";
			String documentname="";
			hmPrint=documentSes.getDocumentTempletList(datasource);
			if(null!=hmPrint){
				alPrint=(ArrayList) hmPrint.get("Record");
			}			
			if(null!=alPrint){
				incount=alPrint.size();
			}
			//只有一个模板时，取该模板的数据源、模板号和模板名称
			if(incount==1){
				datasource=((ArrayList)alPrint.get(0)).get(5).toString().trim(); //模板对应的数据源
				documentnum=((ArrayList)alPrint.get(0)).get(0).toString().trim();	//模板号
				documentname= ((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}			

			// Same three-way flow length rule as on the new-notice pages.
			String flowlenth="";
			List list_flow=tradeflowregBean.getFlowListbystfnum(usr_id, "beldatia");
			if(list_flow!=null&&list_flow.size()>0){
				if(list_flow.size()==1){
					flowlenth="1";  //单流程
				}else{
					flowlenth="N";  //多流程
				}
			}else{
				flowlenth="0";  //没有流程		
			}
			Vector jbdw =new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0022"));
			
			DocumentSesBean  documentSesLocal= new DocumentSesBean();
			String modFlag=documentSesLocal.getKpModFlag(addedtaxinformnum);
			ArrayList arraylistMod=null;
			HashMap hmMod=null; 
			if(modFlag.equals("Y")){
				hmMod=documentSesLocal.getKpDocuments(addedtaxinformnum, usr_id, "K");
				if(hmMod!=null){
					arraylistMod=(ArrayList) hmMod.get("Record");
				}
			}		
						
			//固定部分-begin	--------------------------------------------------------------------------
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        // The root element opens the page, grid data and settings; every branch below appends
	        // inside it in a fixed order.
	        strXML.append("<root>");
	        //页面属性
	        strXML.append("<metadata category=\"page\">");
		    strXML.append("<item name=\"title\">"+"编辑开票通知单"+"</item>");
		    strXML.append("</metadata>");

		    //页面一般配置 
		    strXML.append("<setting>");
		    strXML.append("<item name=\"readflag\">N</item>");  //readflag=Y 表示只读； 缺省为N可修改
		    // The header status is sent so the page can decide which actions to offer.
		    strXML.append("<item name=\"status\">"+addedtaxinformhBean.getStatus()+"</item>");
		    strXML.append("<item name=\"flowlenth\">"+flowlenth+"</item>");
		    // Option values are escaped because they come from configuration text.
		    strXML.append("<item name=\"isupdateapprove\">"+Utils.specialCharForXml(isupdateapprove)+"</item>");
		    strXML.append("<item name=\"BILLREWORKSET\">"+Utils.specialCharForXml(billreworkset)+"</item>");
		    
			strXML.append("<item name=\"datasource\">"+datasource+"</item>"); 	  //数据源
		    strXML.append("<item name=\"documentnum\">"+documentnum+"</item>"); 	  //模板号
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>"); 	  //模板个数
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>"); 	  //模板名称
			
		    strXML.append("</setting>");		
		    //固定部分-end--------------------------------------------------------------------------
	        strXML.append(baseXml);

		    //表格基本配置(1)
		    strXML.append("<metadata category=\"grid\">");//表格属性
		   
		    //表格基本配置(2)
		    strXML.append("<rows name=\"grid\">");
		    // The grid head's column order must match the row cells written below.
		    strXML.append("<head>");
		   
		    //表头字段1-序号字段			    	
		    if ("zh-cn".equals(language)){
		    	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"+"序号"+"</column>");
		    }else {
		    	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"+"NO."+"</column>");
		    }

		     //表头字段2-checkbox      	
		     strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
		    
		    //表头其余字段
		    	if(("zh-cn").equals(language)){
			    	strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">"+"原始序号"+"</column>");		    	
			    	strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"发票号"+"</column>");		    		    			    	
			    	strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+"公司货号"+"</column>");
			    	strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"中文品名"+"</column>");
			    	strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"中文规格"+"</column>");
			    	// The c_unit column is left open until the unit options have been appended.
			    	strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">"+"计价单位"); 	
				    }else{
				    	strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">"+"Origin NO."+"</column>");		    	
				    	strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Bill NO."+"</column>");
				    	strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+"Product NO."+"</column>");
						strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"Product Name"+"</column>");		    	
			    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"Product Standard"+"</column>");		
			    		strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">"+"Unit"); 			    	
					   }
			    	// The unit options are the second entry of each group of four in the code
			    	// list.
			    	if(jbdw.size() > 0){
						for(int k = 0; k < jbdw.size();k = k + 4){
							strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(k + 1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(k + 1)).trim())+"</option>" );
						}
					}
					strXML.append("</column>");		    		    	
		    	
		    	String total_column="";
		    	if(("zh-cn").equals(language)){	    			 
			    	strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"数量"+"</column>");
			    	strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"含税价格"+"</column>");
			    	strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"金额"+"</column>");
			    	strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"采购单价"+"</column>"); 
			    	strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"采购金额"+"</column>"); 
			    	// The ninth footer cell totals c_qty and the eleventh totals c_amt; there are
			    	// no footer cells for the purchase columns.
			    	total_column="合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total"; 
		    	}else{
		    		strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Count"+"</column>");
			    	strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"140\">"+"Price within tax"+"</column>");
			    	strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Amt"+"</column>");
			    	strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Purchase unit price"+"</column>"); 	
			    	strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Purchase amount"+"</column>"); 
			    	
			    	total_column="Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;,#stat_total";
		    	}
		    	 //页脚总计		
				strXML.append("<beforeInit>");
				strXML.append("<call command=\"attachFooter\">");
				strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");//总计
				strXML.append("</call>");
				strXML.append("</beforeInit>");
				
		    	//表头settings
		    	strXML.append("<settings><colwidth>px</colwidth></settings>");	
		    	strXML.append("</head>") ;
		    
		    //明细数据
		    hm=getOneNewAddedtaxinformshipmentd(dbURL,addedtaxinformnum);
		    // The loader returns its rows under "vct" and the row count as a string under
		    // "allCount".
		    Vector vcd=null;
		    if(hm!=null){
		       vcd = (Vector) hm.get("vct");
			}
			// The count is parsed from the same map. The loop reads exactly that many rows, so it
			// never indexes past the vector.
			int cnt = Integer.parseInt((String) hm.get("allCount"));
			if(cnt>0){		
			for (int i = 0; i < cnt; i++) {  						
				ArrayList al = (ArrayList) vcd.get(i);//明细行				
				if (al!=null){
					 //行明细
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						strXML.append("<cell></cell>");//checkbox		
						strXML.append("<cell>"+"0"+"</cell>");//hideFlag用
						// Values start at index 1 because index 0 (c_seqno) is used only as the
						// row id. Index 1 (c_orseqno) therefore lands in the c_orseqno column, and
						// the rest follow the shipment columns in order.
						for(int j=1;j<al.size();j++){ 
							strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
						}												
					 //结束行明细						
					 strXML.append("</row>");						
					}					
				}
			}	
				// Closes the rows element of grid before grid1 begins.
				strXML.append("</rows>");
				
				//-----------------------------------------------------------
				strXML.append("<rows name=\"grid1\">");
			    strXML.append("<head>");
			   
			    //表头字段1-序号字段			    	
			    if ("zh-cn".equals(language)){
			    	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">"+"序号"+"</column>");
			    }else {
			    	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"35\">"+"NO."+"</column>");
			    }

			     //表头字段2-checkbox      	
			     strXML.append("<column type=\"ch\" id=\"chk\" width=\"35\" align=\"center\" sort=\"na\">#master_checkbox</column>");
			     // grid1 repeats the 16 instock columns, whose values come from
			     // getOneNewAddedtaxinformdD in the same order.
			     if ("zh-cn".equals(language)){			    	
				       strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+"原始序号"+"</column>");
				       strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"产品代码"+"</column>");
				       strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"中文品名"+"</column>");
				       strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"中文规格"+"</column>");		       
				       strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"co\" sort=\"str\" width=\"120\">"+"计价单位"+"</column>");
				       strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"采购订单号"+"</column>");
				       strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"交货期"+"</column>");
				       strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"入库单号"+"</column>");
				       strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"入库日期"+"</column>");
				       strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">"+"入库数量"+"</column>");
				       strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">"+"未开票数量"+"</column>");
				       strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">"+"本次开票数量"+"</column>");
				       strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"单价"+"</column>");
				       strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"金额"+"</column>");		  		       
				       // Totals fall on c_instockqty, c_uninvoiceqty, c_qty and c_amt, as on the
				       // new-notice page.
				       total_column="合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";

			     }else{
			    	   strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">"+"Origin NO."+"</column>");			    	
			    	   strXML.append("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Product NO."+"</column>");
			    	   strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Product Name"+"</column>");
			    	   strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Standard"+"</column>");		       
			    	   strXML.append("<column id=\"c_unit\"  hideFlag=\"true\" type=\"co\" sort=\"str\" width=\"120\">"+"Unit"+"</column>");			    	   
			    	   strXML.append("<column id=\"c_manunum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Purchase No."+"</column>");
			    	   strXML.append("<column id=\"c_deliverydate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Delivery date"+"</column>");
			    	   strXML.append("<column id=\"c_instocknum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Warehouse-in No."+"</column>");
			    	   strXML.append("<column id=\"c_instockdate\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Date of storage"+"</column>");
			    	   strXML.append("<column id=\"c_instockqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">"+"Storage quantity"+"</column>");
			    	   strXML.append("<column id=\"c_uninvoiceqty\"  hideFlag=\"false\" type=\"ro\" sort=\"int\" width=\"120\">"+"Unbilled amount"+"</column>");
			    	   strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"120\">"+"Number of\u00a0invoice"+"</column>");
			    	   strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Price"+"</column>");
			    	   strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"Amt"+"</column>");
			    	   total_column="Total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total,#stat_total,&nbsp;,#stat_total";
			     }
			    					   
			    	 //页脚总计		
					strXML.append("<beforeInit>");
					strXML.append("<call command=\"attachFooter\">");
				    strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");//总计
					strXML.append("</call>");
					strXML.append("</beforeInit>");
					
			    	//表头settings
			    	strXML.append("<settings><colwidth>px</colwidth></settings>");	
			    	strXML.append("</head>") ;
			    
			    //明细数据
			    hm=getOneNewAddedtaxinformdD(dbURL,addedtaxinformnum);
			    // Reset before loading the instock detail rows, so the previous grid's vector is
			    // not reused.
			    vcd=null;
			    if(hm!=null){
			       vcd = (Vector) hm.get("vct");
				}
				cnt = Integer.parseInt((String) hm.get("allCount"));
				if(cnt>0){		
				for (int i = 0; i < cnt; i++) {  						
					ArrayList al = (ArrayList) vcd.get(i);//明细行				
					if (al!=null){
						 //行明细
							strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
							strXML.append("<cell></cell>");//checkbox		
							strXML.append("<cell>"+"0"+"</cell>");//hideFlag用
							// After c_seqno, which is used as the row id, the 14 loaded values
							// follow the grid1 columns in order.
							for(int j=1;j<al.size();j++){ 	
		                            //默认空日期显示为空
			                        if((al.get(j)==null?"":al.get(j).toString().trim()).equals("1900-01-01 00:00:00.000")) {
			                           strXML.append("<cell>"+""+"</cell>");
		                            }else{
								       strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
		                               }
							   }												
						 //结束行明细						
						 strXML.append("</row>");						
						}					
					}
				}	

					strXML.append("</rows>");
					//----------------------grid2
					//表格基本配置(2)
					strXML.append("<rows name=\"grid2\">");
					// grid2 is laid out by the Addedtax3 module fields, the same list that
					// getOneNewAddedtaxinforminvoiced uses to pick its columns, so headers and
					// cells line up.
					strXML.append("<head>");
					  
					//查询字段整理	
					ModSesBean modSes = new ModSesBean(); 
					//取得模块字段属性
				    ArrayList arraylist = modSes.getColPrpViaModNum("","Addedtax3","c_qryord");	
				    // One entry per module field for the column name, current label, English label
				    // and hide flag.
				    String[] colnums = new String[arraylist.size()];
				    String[] colcurnams = new String[arraylist.size()];
				    String[] colenams = new String[arraylist.size()];
				    String[] c_dsplbls = new String[arraylist.size()];
				    String c_colnum="",c_coldftnam = "",c_colcurnam= "",c_dsplbl = "",c_inputtyp = "",c_datatyp = "",c_editflg = "",c_length = "",c_table = "",c_colenam = "";
				    for (int i=0; i<arraylist.size(); i++){
				    	//字段编号
				    	c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				    	//字段默认名称
				    	c_coldftnam = ((ArrayList)arraylist.get(i)).get(1) == null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				    	//字段当前名称
				    	c_colcurnam = ((ArrayList)arraylist.get(i)).get(2) == null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				    	//字段英文名
				    	c_colenam = ((ArrayList)arraylist.get(i)).get(21) == null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
				    	//字段显示标识
				    	c_dsplbl = ((ArrayList)arraylist.get(i)).get(3) == null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				    	//字段输入类型
				    	c_inputtyp = ((ArrayList)arraylist.get(i)).get(15) == null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				    	//字段数据类型
				    	c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				    	//字段编辑标识
				    	c_editflg = ((ArrayList)arraylist.get(i)).get(17) == null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				    	//字段显示长度
				    	c_length =  ((ArrayList)arraylist.get(i)).get(18) == null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
				    	//字段所属表
				    	c_table =  ((ArrayList)arraylist.get(i)).get(11) == null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();

				    	
				    	colnums[i] = c_colnum;
				    	// Headers use the current name (index 2), not the default name (index 1).
				    	colcurnams[i] = c_colcurnam;
				    	colenams[i] = c_colenam;
				    	// "Y" in the display flag shows the column (hideFlag false); any other
				    	// value hides it.
				    	if(c_dsplbl.equals("Y"))
				    		c_dsplbl = "false";
				    	else
				    		c_dsplbl = "true";
				    	
				    	c_dsplbls[i] = c_dsplbl;
				    }
				      
				    //表头字段1-序号字段			    	
				    if ("zh-cn".equals(language)){
				    	 strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"+"序号"+"</column>");
				    }else {
				    	 strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"+"NO."+"</column>");
				    }

				     //表头字段2-checkbox      	
				     strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

					    	// Emits one column per module field after the counter and checkbox
					    	// columns.
					    	for(int k = 0; k < colnums.length;k++){
					    		// Only c_otherunit becomes a dropdown with unit options. Outside
					    		// "zh-cn" every grid2 column shows its English field name.
					    		if(colnums[k].equals("c_otherunit")){
					    			if ("zh-cn".equals(language)){
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+colcurnams[k]);	
						    		}else{
						    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+colenams[k]);	
						    		}
						    		if(jbdw.size() > 0){
									for(int z = 0; z < jbdw.size();z = z + 4){
										strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(z + 1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(z + 1)).trim())+"</option>" );
									}
						    		}
									strXML.append("</column>");	
					    		}else if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_cpstamt")
					    				||colnums[k].equals("c_price")||colnums[k].equals("c_otherprice")||colnums[k].equals("c_cpstamt")){
					    			if ("zh-cn".equals(language)){
					  					strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colcurnams[k]+"</column>");
					  				}else{
					  					strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colenams[k]+"</column>");
					  				}
					    		}else {
					    			if ("zh-cn".equals(language)){
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colcurnams[k]+"</column>");
					    			}else{
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+colenams[k]+"</column>");
						    		}
					     		}				
					    	}				    							   
					    	// Like the headers, the footer label is English for anything other
					    	// than "zh-cn".
					    	if(!"zh-cn".equals(language))
					    		total_column="total,&nbsp;,";	
					    	else
					    		total_column="合计,&nbsp;,";
					    	// Builds one footer cell per module field after the two leading cells,
					    	// summing only c_qty, c_amt and c_costamt. For example, fields
					    	// c_gooname, c_qty, c_amt give
					    	// "合计,&nbsp;,&nbsp;,#stat_total,#stat_total".
					    	for(int i=0; i<arraylist.size(); i++){
								c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
								 if(c_colnum.equals("c_qty")||c_colnum.equals("c_amt")||c_colnum.equals("c_costamt")){
									 total_column+="#stat_total,";
								}else{
									total_column+="&nbsp;,";
								}						 						    	
						    } 
					    	// Cuts the trailing comma left by the loop above.
					    	total_column=total_column.substring(0, total_column.length()-1);
					    	
					    	//页脚总计		
							strXML.append("<beforeInit>");
							strXML.append("<call command=\"attachFooter\">");
						    strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");//总计
						    strXML.append("</call>");
							strXML.append("</beforeInit>");
										
					    	//表头settings
					    	strXML.append("<settings><colwidth>px</colwidth></settings>");	
					    	strXML.append("</head>");
					    	
					   //-----------------------------------------------------------
					    //明细数据
					    hm=getOneNewAddedtaxinforminvoiced(dbURL,addedtaxinformnum);
					    // Reset before loading the invoice rows.
					    vcd=null;
					    if(hm!=null){
					       vcd = (Vector) hm.get("vct");
						}
						cnt = Integer.parseInt((String) hm.get("allCount"));
						if(cnt>0){		
						for (int i = 0; i < cnt; i++) {  						
							ArrayList al = (ArrayList) vcd.get(i);//明细行				
							if (al!=null){
								 //行明细
									strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
									strXML.append("<cell></cell>");//checkbox
									strXML.append("<cell>"+"0"+"</cell>");//hideFlag用
									// Cells after the row id follow the module field order, the
									// same order used for this grid's header.
									for(int j=1;j<al.size();j++){ 
										strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
									}												
								 //结束行明细						
								 strXML.append("</row>");						
								}					
							}
						}
						
									
						//结束表格设定
						strXML.append("</rows>");
						// Closes grid metadata; the root element is closed next.
						strXML.append("</metadata>");

			       	strXML.append("</root>");
					return strXML;
			
	   }catch(Exception ex){
		   // Prints the partial XML, logs, and rethrows with the raw exception message.
		   System.out.println("BeldaTiaSesBean-->getOneNewAddedtaxinformnum-->error-->strXML:"+strXML);
		   log.writeLog("ERROR","", "", "BeldaTiaSesBean", "getOneNewAddedtaxinformnum", ex.getMessage());
		   throw new EJBException(ex.getMessage());
	       }
	}

	/**
	 * 取发票信息头
	 * @param addedtaxinformnum
	 */
	public HashMap getOneAddedtaxinformh(String addedtaxinformnum) {
		// Loads one notice header into an AddedtaxinformhBean, returned under the key "Record".
		// The header is joined to the staff and supplier tables through WHERE conditions, so a
		// header whose operator or supplier has no match returns no row, and the bean comes back
		// without loaded values.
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
			// Staff and supplier are inner-joined here by listing the tables and matching codes in
			// WHERE.
			sb.append(" from tbt_addedtaxinformh as ah,ta_stfcod as sd,tba_splcod as spd ");
			sb.append(" where sd.c_stfnum = ah.c_operator and spd.c_splnum = ah.c_splnum and ah.c_addedtaxinformnum = '");
			// quotes are doubled so the value stays inside the SQL literal
			sb.append(addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"));
			sb.append("' ");
			strSql = sb.toString();
			// Eleven columns; only the first row is read, since the notice number selects at most
			// one header.
			al_Tmp = dbManipulation.execSQL(strSql, 11);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				//发票编号 AddedTaxInformnum
				if (al_Tmp2.get(0) == null) {
					addedtaxinformhBean.setAddedtaxinformnum("");
				} else {
					addedtaxinformhBean.setAddedtaxinformnum(al_Tmp2.get(0).toString());
				}
				// NULL columns become empty strings in the bean, so callers can print them without
				// null checks.
				if (al_Tmp2.get(1) == null) {
					addedtaxinformhBean.setStatus("");
				} else {
					addedtaxinformhBean.setStatus(al_Tmp2.get(1).toString());
				}
				if (al_Tmp2.get(2) == null) {
					addedtaxinformhBean.setBilldate("");
				} else {
					// A timestamp string keeps only its yyyy-MM-dd part (a shorter value is kept
					// as it is), and the fixed sentinel value below counts as no date and becomes
					// empty.
					if (al_Tmp2.get(2).toString().length()>10) {
						if (al_Tmp2.get(2).toString().equals("1900-01-01 00:00:00.0")){
							addedtaxinformhBean.setBilldate("");
						}else {
							addedtaxinformhBean.setBilldate(al_Tmp2.get(2).toString().substring(0,10));
						}
					} else {
						addedtaxinformhBean.setBilldate(al_Tmp2.get(2).toString());
					}
				}
				// c_operator keeps the staff code, and c_stfnam (index 4) carries the staff name
				// from the join.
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
					// The inform date and the invoice date below follow the same cut-and-blank
					// rule as the bill date.
					addedtaxinformhBean.setInformdate("");
				} else {
					if (al_Tmp2.get(9).toString().length()>10) {
						if (al_Tmp2.get(9).toString().equals("1900-01-01 00:00:00.0")){
							addedtaxinformhBean.setInformdate("");
						}else {
							addedtaxinformhBean.setInformdate(al_Tmp2.get(9).toString().substring(0,10));
						}
					} else {
						addedtaxinformhBean.setInformdate(al_Tmp2.get(9).toString());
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
					} else {
						addedtaxinformhBean.setInvoicedate(al_Tmp2.get(10).toString());
					}
				}
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneAddedtaxinformh()", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {}
		}
		// The map is returned even when nothing was found, with a bean that holds no loaded
		// values.
		hm.put("Record", addedtaxinformhBean);
		return hm;
	}
	
	/**
	 * 取新发票信息明细
	 * @param dbURL,addedtaxinformnum
	 */
	public HashMap getOneNewAddedtaxinformdD(String dbURL, String addedtaxinformnum) {
		// Loads the instock detail lines of a notice as a Vector under "vct", with the count as a
		// string under "allCount". Quantities are scaled to the ITEMQTYDECDIGITS option and the
		// price to ITEMPRICEDECDIGITS, each defaulting to 2 when unset. Each row holds 15 values
		// in the order of the select list.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			// The connection name is "usr" followed by dbURL, so an empty dbURL gives plain "usr".
			dbManipulation = new DBManipulation1("usr" + dbURL);
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			// A non-numeric option value throws NumberFormatException, which ends in EJBException.
			int precision1 = Integer.parseInt(precision);
			String qtyprecision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyprecision == null)
				qtyprecision = "2";
			int qtyprecision1 = Integer.parseInt(qtyprecision);
			
			// The twelfth column is computed as instock quantity minus invoiced quantity, so the
			// row carries the quantity still to invoice.
			strSql = "select c_seqno,c_orseqno,c_goonum,c_gooname,c_standard,c_unit,c_manunum,c_deliverydate,c_instocknum "
					+ ",c_instockdate,c_instockqty,c_instockqty - c_invoiceqty,c_qty,c_price,c_amt"					
					+ " from DBA.tbt_addedtaxinformd "
					+ " where c_addedtaxinformnum = '"+ (addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"))+ "'";

			// Fifteen columns per row.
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
				
				// Delivery and instock dates are reduced to yyyy-MM-dd, and the 1900-01-01
				// timestamp marks an unset date and becomes empty.
				if (al_Tmp2.get(7) == null) {
					al_Tmp3.add("");
				} else {
					if (al_Tmp2.get(7).toString().length() > 10) {
						if (al_Tmp2.get(7).toString().equals("1900-01-01 00:00:00.0")) {
							al_Tmp3.add("");
						} else {
							al_Tmp3.add(al_Tmp2.get(7).toString().substring(0, 10));
						}
					} else {
						al_Tmp3.add(al_Tmp2.get(7).toString());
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

					} else {
						al_Tmp3.add(al_Tmp2.get(9).toString());
					}
				}
				String instockqty = al_Tmp2.get(10) == null ? "0" : al_Tmp2.get(10).toString().trim();
				// ROUND_HALF_DOWN rounds a tie toward zero: with 2 digits, 2.345 becomes 2.34
				// while 2.346 becomes 2.35, and 12.5 becomes 12.50.
				BigDecimal bigqty = new BigDecimal(instockqty);
				bigqty = bigqty.setScale(qtyprecision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String uninvoiceqty = al_Tmp2.get(11) == null ? "0" : al_Tmp2.get(11).toString().trim();
				bigqty = new BigDecimal(uninvoiceqty);
				bigqty = bigqty.setScale(qtyprecision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String invoiceqty = al_Tmp2.get(12) == null ? "0" : al_Tmp2.get(12).toString().trim();
				bigqty = new BigDecimal(invoiceqty);
				bigqty = bigqty.setScale(qtyprecision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				// Only the price uses the price precision; c_amt is passed on as the raw database
				// text.
				String price = al_Tmp2.get(13) == null ? "0" : al_Tmp2.get(13).toString().trim();
				BigDecimal bigcost = new BigDecimal(price);
				bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigcost);//c_price

				String amt = al_Tmp2.get(14) == null ? "0" : al_Tmp2.get(14).toString().trim();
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
		// Same result keys as the other detail loaders, so getOneNewAddedtaxinformnum can treat
		// all three alike.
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
		// Loads the invoice detail lines of a notice, with columns chosen by the Addedtax3 module
		// fields. Each row starts with c_seqno and then holds one value per field in module order.
		// c_qty, c_amt, c_costprice and c_costamt are scaled to the price precision, and the other
		// values are trimmed text.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			// The connection and both precision options use dbURL, while the module fields below
			// are read with an empty tenant.
			dbManipulation = new DBManipulation1("usr" + dbURL);
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			int precision1 = Integer.parseInt(precision);
			String qtyprecision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyprecision == null)
				qtyprecision = "2";
			int qtyprecision1 = Integer.parseInt(qtyprecision);
			/**
			 * 自定义显示列
			 */
			ModSesBean modSes = new ModSesBean();
			//取配置信息
			ArrayList arraylist = modSes.getColPrpViaModNum("", "Addedtax3", "c_qryord");
			// Column list for the SELECT, seeded with c_seqno so that index 0 of each row is the
			// detail id used as the row id.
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
			// The list always starts with "c_seqno,", so there is always a trailing comma to cut.
			if(col.indexOf(",")!=-1){
				col = col.substring(0,col.length()-1);
			}
			// The names after mapping are kept, so the numeric test below sees c_unit and c_price
			// rather than the module names.
			String[] colnums = col.split(",");
			strSql = "select "+col+" from DBA.tbt_addedtaxinforminvoiced "+ " where c_addedtaxinformnum = '"+ (addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''"))+ "'";

			// The column count passed equals the number of names in the list.
			al_Tmp = dbManipulation.execSQL(strSql, colnums.length);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				for(int k=0;k<colnums.length;k++){
					// Blank and NULL values in these four columns become 0 before scaling. All
					// four, quantity included, use the price precision here.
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
		// Same result shape as the other detail loaders: "vct" and "allCount".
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
		// Loads the shipment detail lines of a notice as a Vector under "vct" with "allCount".
		// Each row holds 12 values in select order. Quantity is scaled to the quantity precision
		// and price to the price precision, while amount and the purchase price and amount stay as
		// trimmed text.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String strSql = "";
		try {
			// Connection name "usr" plus dbURL, as in the other detail loaders.
			dbManipulation = new DBManipulation1("usr" + dbURL);
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null)
				precision = "2";
			int precision1 = Integer.parseInt(precision);
			String qtyprecision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtyprecision == null)
				qtyprecision = "2";
			int qtyprecision1 = Integer.parseInt(qtyprecision);
			// The same 12 columns, in the same order, that addAddedtaxinformshipmentd writes after
			// the notice number.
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
				// A NULL quantity or price counts as 0 and is still scaled, so it appears as 0.00
				// with two digits.
				String qty = al_Tmp2.get(7) == null ? "0" : al_Tmp2.get(7).toString().trim();
				BigDecimal bigqty = new BigDecimal(qty);
				bigqty = bigqty.setScale(qtyprecision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				String price = al_Tmp2.get(8) == null ? "0" : al_Tmp2.get(8).toString().trim();
				BigDecimal bigcost = new BigDecimal(price);
				bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigcost);//c_price
				// NULL text columns become "" rather than 0.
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
		// The shape matches getOneNewAddedtaxinformdD, so the edit page renders both the same way.
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * Map-based variant for callers that pass tenantID and cid (the notice number). Both keys must
	 * be present, since toString is called on them directly. It returns rows under "Record" as an
	 * ArrayList, plus "columns" and "allCount", instead of the "vct" Vector of the other overload.
	 */
	public HashMap getOneNewAddedtaxinformshipmentd(HashMap hms){
		String tenantID = hms.get("tenantID").toString();
		String cid = hms.get("cid").toString();

		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList arraylist = new ArrayList();
		int count = 0;
		String strSql = "";
		String strcolumns = "";
		try{
			// The connection uses plain "usr", while the precision options are read for tenantID.
			dbManipulation = new DBManipulation1("usr");
			
			String precision = optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if (precision == null){
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			
			String qtyprecision = optSesEJB.getOptVal(tenantID,"ITEMQTYDECDIGITS");
			if (qtyprecision == null){
				qtyprecision = "2";
			}
			int qtyprecision1 = Integer.parseInt(qtyprecision);

			// The same 12 columns as the other overload; this string also feeds the "columns"
			// entry below.
			strcolumns = "c_seqno,c_orseqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,c_qty,c_price,c_amt,c_purPri,c_purAmt";
			strSql = " select " + strcolumns + " from DBA.tbt_addedtaxinformshipmentd "
						+ " where c_addedtaxinformnum = '" + cid.replaceAll("'","''") + "'";
			al_Tmp = dbManipulation.execSQL(strSql,12);			
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 =(ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add((al_Tmp2.get(0) == null) ? "":al_Tmp2.get(0).toString().trim());
				al_Tmp3.add((al_Tmp2.get(1) == null) ? "":al_Tmp2.get(1).toString().trim());
				al_Tmp3.add((al_Tmp2.get(2) == null) ? "":al_Tmp2.get(2).toString().trim());
				al_Tmp3.add((al_Tmp2.get(3) == null) ? "":al_Tmp2.get(3).toString().trim());
				al_Tmp3.add((al_Tmp2.get(4) == null) ? "":al_Tmp2.get(4).toString().trim());
				al_Tmp3.add((al_Tmp2.get(5) == null) ? "":al_Tmp2.get(5).toString().trim());
				al_Tmp3.add((al_Tmp2.get(6) == null) ? "":al_Tmp2.get(6).toString().trim());
				
				// Quantity and price are scaled with ROUND_HALF_DOWN as in the other overload, and
				// a NULL value becomes 0 before scaling.
				String qty = (al_Tmp2.get(7) == null) ? "0":al_Tmp2.get(7).toString().trim();
				BigDecimal bigqty=new BigDecimal(qty);
				bigqty=bigqty.setScale(qtyprecision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigqty);
				
				String price = (al_Tmp2.get(8) == null) ? "0":al_Tmp2.get(8).toString().trim();
				BigDecimal bigcost=new BigDecimal(price);
				bigcost=bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
				al_Tmp3.add(bigcost);					
				
				al_Tmp3.add((al_Tmp2.get(9) == null) ? "":al_Tmp2.get(9).toString().trim());
				al_Tmp3.add((al_Tmp2.get(10) == null) ? "":al_Tmp2.get(10).toString().trim());
				al_Tmp3.add((al_Tmp2.get(11) == null) ? "":al_Tmp2.get(11).toString().trim());

				arraylist.add(al_Tmp3);
				++count;
			}
		}catch(Exception ex){
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR","","","BeldaTiaSesBean","getOneNewAddedtaxinformshipmentd",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}

		hm.put("Record",arraylist);
		// Removing every "c_" turns the list into
		// "seqno,orseqno,shipmentnum,goonum,gooname,standard,unit,qty,price,amt,purPri,purAmt",
		// one name per value in each row.
		hm.put("columns",strcolumns.replace("c_",""));	
		
		hm.put("allCount", String.valueOf(count));
		
		return hm;
	}
	
	/**
	 * Saves a new notice. The header is inserted from hmp, then each non-null detail vector is
	 * inserted (v for instock lines, v2 for invoice lines, v3 for shipment lines). The three
	 * refresh methods run last because their WHERE clauses find the affected source lines through
	 * the detail rows just written.
	 */
	public void addNewBeldatiaNew(String tenantID,HashMap hmp,Vector v,Vector v2,Vector v3,String stfcod){
			// The notice number comes from the "billNo" key of the header map, the same key
			// SaveOneAddedtaxinformh reads.
			String addedtaxinformnum = (String)hmp.get("billNo");
			//保存表头
			SaveOneAddedtaxinformh(stfcod,hmp);
			//保存联查入库单
			if(v!=null){
				addAddedtaxinformd(tenantID,addedtaxinformnum, v);
			}
			//保存发票
			if(v2!=null){
				addAddedtaxinforminvoiced(tenantID,addedtaxinformnum, v2);
			}
			//保存联查出货
			if(v3!=null){
				addAddedtaxinformshipmentd(tenantID,addedtaxinformnum, v3);
			}
			// The refresh order does not matter, since each one updates a different source table.
			updOneInstockdqty(addedtaxinformnum);
			updOneShipmentAptocqty(addedtaxinformnum);
			updOneShipmentdqty(addedtaxinformnum);
		}
	
	/**
	 * 保存表头
	 * @param stfcod
	 * @param hm
	 */
	private void SaveOneAddedtaxinformh(String stfcod,HashMap hm){
		// Inserts one header from the "allLines" column names and the parallel "allValues" values
		// in hm. c_operator always takes stfcod whatever value was submitted, c_splnam and
		// c_invoiceamt are skipped, and c_status is always appended as '1'. With lines
		// [c_addedtaxinformnum, c_operator, c_remark] the SQL becomes "insert
		// DBA.tbt_addedtaxinformh (c_addedtaxinformnum,c_operator,c_remark,c_status)
		// values('N1','<stfcod>','r','1')".
		DBManipulation1 dbManipulation = null;		
		String strSql = "";
		String value = "";
		String strTmp = "";
		String addedtaxinformnum = "" ;
		ArrayList allLines = new ArrayList();
		ArrayList allValues = new ArrayList();
		StringBuffer stblines = new StringBuffer("");
		StringBuffer stbvalues = new StringBuffer("");
		
		try{
			dbManipulation = new DBManipulation1("usr");			
			// With a null map, allLines stays the empty list, so the insert carries only c_status.
			if(hm != null){		
				addedtaxinformnum = (String)hm.get("billNo");
				allLines = (ArrayList)hm.get("allLines");
				allValues = (ArrayList)hm.get("allValues");
			}
			
			// allValues must be at least as long as allLines, since value i is read for column
			// name i.
			if(allLines.size() > 0){			
				for(int i = 0; i < allLines.size() ; i++){
					strTmp = "";
					if (allLines.get(i).toString().equals("c_operator")){
						stbvalues.append("'" + Utils.pasteStr(stfcod) + "',");
					}else if(allLines.get(i).toString().equals("c_splnam") || allLines.get(i).toString().equals("c_invoiceamt")){
						// Skipping here also skips the column name append below, so names and
						// values stay aligned.
						continue;
					}else{
						// Other values go through Utils.pasteStr before being wrapped in single
						// quotes.
						value = Utils.pasteStr(allValues.get(i).toString());
						stbvalues.append("'" + value + "',");
					}	
					stblines.append(allLines.get(i) + ",");
				}
			}		
			// Each name was appended with a trailing comma, so c_status can follow directly and
			// the lists need no trimming.
			strSql = "insert DBA.tbt_addedtaxinformh (" + stblines.toString()
					+ "c_status) values(" + stbvalues.toString() + "'1')";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR","","","BeldaTiaSesBean","SaveOneAddedtaxinformh()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}	
	
	/**
	 * Inserts one tbt_addedtaxinformd row per vector item. Each item is an ArrayList of 15 values
	 * in the order of the INSERT column list after the notice number, the same order
	 * getOneNewAddedtaxinformdD produces. Index 11 arrives as the quantity still to invoice and is
	 * stored as the invoiced quantity instead.
	 */
	private void addAddedtaxinformd(String tenantID,String addedtaxinformnum,Vector vector){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strTemp = "";
		String cloTxt = "";
		ArrayList al_Tmp = new ArrayList();
		
		try{
			if(vector!=null){	
				dbManipulation = new DBManipulation1("usr" + tenantID);
				
				if(tenantID == null)tenantID="";
				// One INSERT statement per detail row, all on the connection opened above.
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						//已开数量=入库数量-未开数量  就是已开发票数量
						if(j==11){  
							// The incoming row carries the instock quantity at index 10 and the
							// uninvoiced quantity at index 11, as read by the loader and shown in
							// grid1. The stored c_invoiceqty is their difference: for 100 and 30
							// the value written is '70'.
							String instockqty = al_Tmp.get(10).toString().trim();
							String uninvoiceqty = al_Tmp.get(11).toString().trim();
							String invoiceqty = new BigDecimal(instockqty).subtract(new BigDecimal(uninvoiceqty)).toPlainString();
							cloTxt += "'" + invoiceqty + "',";
						}else{	
							// Non-null values go through Utils.specialChar before being quoted.
							strTemp = (al_Tmp.get(j)==null)?
								""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
							// Empty delivery and instock dates (indexes 7 and 9) are written as
							// the 1900-01-01 timestamp that the readers turn back into empty text.
							if((j==7||j==9)&&(strTemp.equals("")||strTemp==null)){
								strTemp="1900-01-01 00:00:00.000";
							}
							cloTxt += "'" + strTemp + "',";
						}
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					// The notice number is quoted separately at the front, so cloTxt must hold
					// exactly 15 values.
					strSql = "insert into tbt_addedtaxinformd (c_addedtaxinformnum,c_seqno,c_orseqno,c_goonum,"+
									"c_gooname,c_standard,c_unit,c_manunum,c_deliverydate,c_instocknum,c_instockdate,"+
									"c_instockqty,c_invoiceqty,c_qty,c_price,c_amt"+
									") values('" + addedtaxinformnum.replaceAll("'","''") + "',"
							+ cloTxt + ")";
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println("strSql=" + strSql);
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","BeldaTiaSesBean","addAddedtaxinformd",ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				if(dbManipulation!=null) dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}
	
	/**
	 * Inserts invoice detail rows, with the column list built from the Addedtax3 module fields
	 * using the same mapping as getOneNewAddedtaxinforminvoiced (c_otherunit to c_unit,
	 * c_otherprice to c_price). Each vector item must hold c_seqno followed by one value per
	 * module field, in module order.
	 */
	private void addAddedtaxinforminvoiced(String tenantID,String addedtaxinformnum,Vector vector){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strTemp = "";
		String cloTxt = "";
		ArrayList al_Tmp = new ArrayList();
		
		try{
			if(vector!=null){	
				dbManipulation = new DBManipulation1("usr" + tenantID);
				
				if(tenantID == null)tenantID="";
				
				ModSesBean modSes = new ModSesBean();
				// The module fields are read for tenantID here, whereas the loader reads them with
				// an empty tenant.
				ArrayList arraylist= modSes.getColPrpViaModNum(tenantID,"Addedtax3","c_qryord");
				String []colnums=new String[arraylist.size()];				
				// Starts with the notice number and c_seqno; the module columns follow.
				String col="c_addedtaxinformnum,c_seqno,";
				String c_colnum="";
				String c_coldftnam="";
				String c_colcurnam="";
				String c_dsplbl="";
				String c_inputtyp="";
				String c_datatyp="";
				String c_editflg="";
				String c_length="";
				String c_table="";
				String c_colenam="";
				for(int i=0;i<arraylist.size();i++){
					c_colnum=(((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
					c_coldftnam=(((ArrayList)arraylist.get(i)).get(1)==null)?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
					c_colcurnam=(((ArrayList)arraylist.get(i)).get(2)==null)?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
					c_colenam=(((ArrayList)arraylist.get(i)).get(21)==null)?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
					c_dsplbl=(((ArrayList)arraylist.get(i)).get(3)==null)?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
					c_inputtyp=(((ArrayList)arraylist.get(i)).get(15)==null)?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
					c_datatyp = (((ArrayList) arraylist.get(i)).get(16)==null)?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
					c_editflg = (((ArrayList) arraylist.get(i)).get(17)==null)?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
					c_length = (((ArrayList) arraylist.get(i)).get(18)==null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
					c_table = (((ArrayList) arraylist.get(i)).get(11)==null)?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();
					colnums[i]=c_colnum;
				}
				
				// For fields [c_goonum, c_otherprice] the final list is
				// "c_addedtaxinformnum,c_seqno,c_goonum,c_price".
				for(int i=0;i<=colnums.length-1;i++){
					if(colnums[i].equals("c_otherunit")){  
						col+="c_unit,";
					}else if(colnums[i].equals("c_otherprice")){  
						col+="c_price,";
					}else{
						col+=colnums[i]+",";
					}
				}
				if(col.indexOf(",")!=-1){
					col=col.substring(0,col.length()-1);
				}
				
				// The value count of each row must equal the number of columns after
				// c_addedtaxinformnum, or the INSERT fails and ends in EJBException.
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						strTemp = (al_Tmp.get(j)==null)?""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
						cloTxt += "'" + strTemp + "',";
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					// The notice number's single quotes are doubled; the row values went through
					// Utils.specialChar.
					strSql = "insert into tbt_addedtaxinforminvoiced (" + col + ") values('"
							+ addedtaxinformnum.replaceAll("'","''") + "',"
							+ cloTxt + ")";
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println("strSql=" + strSql);
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","BeldaTiaSesBean","addAddedtaxinforminvoiced",ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				if(dbManipulation!=null) dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}
	
	/**
	 * Inserts shipment detail rows. Each vector item must hold 12 values in the column order
	 * written below, the same order getOneNewAddedtaxinformshipmentd returns.
	 */
	private void addAddedtaxinformshipmentd(String tenantID,String addedtaxinformnum,Vector vector){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strTemp = "";
		String cloTxt = "";
		ArrayList al_Tmp = new ArrayList();
		
		try{
			if(vector!=null){	
				dbManipulation = new DBManipulation1("usr" + tenantID);
				
				if(tenantID == null)tenantID="";
				// One INSERT per item on the shared connection; a failure on any row stops the
				// loop and ends in EJBException.
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						strTemp = (al_Tmp.get(j)==null)?""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
						cloTxt += "'" + strTemp + "',";
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					strSql = "insert into tbt_addedtaxinformshipmentd (c_addedtaxinformnum,c_seqno,c_orseqno,c_shipmentnum,c_goonum,"+
									"c_gooname,c_standard,c_unit,c_qty,c_price,c_amt,c_purPri,c_purAmt"+
									") values('" + addedtaxinformnum.replaceAll("'","''") + "',"
							+ cloTxt + ")";
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println("strSql=" + strSql);
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","BeldaTiaSesBean","addAddedtaxinformshipmentd",ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				if(dbManipulation!=null) dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}
	
	/**
	 * Updates a notice: the header columns are rewritten, then each detail table is replaced by
	 * deleting its rows and inserting the vector. A null vector therefore clears that detail table
	 * for this notice, unlike addNewBeldatiaNew, which skips null vectors. The quantity refresh
	 * runs last.
	 */
	public void doUpdByBeldatiaNew(String tenantID,HashMap hmp,Vector v,Vector v2,Vector v3)throws EJBException{
		String addedtaxinformnum = (String)hmp.get("billNo");
		//更新表头
		UpdOneAddedtaxinformh(hmp);
		//更新联查入库单
		UpdOneAddedtaxinformd(tenantID,addedtaxinformnum, v);
		//更新发票
		UpdOneAddedtaxinforminvoiced(tenantID,addedtaxinformnum,v2);
		//更新联查出货
		UpdOneAddedtaxinformshipmented(tenantID,addedtaxinformnum,v3);
		updOneInstockdqty(addedtaxinformnum);
		updOneShipmentAptocqty(addedtaxinformnum);
		updOneShipmentdqty(addedtaxinformnum);
	}
	
	/**
	 * Builds an UPDATE from the "allLines" and "allValues" lists in hm. c_operator, c_splnam,
	 * c_invoiceamt and c_addedtaxinformnum are left out, so the operator and number never change
	 * here.
	 */
	private void UpdOneAddedtaxinformh(HashMap hm){
		DBManipulation1 dbManipulation = null;		
		String strSql = "";
		String value = "";
		String strTmp = "";
		String addedtaxinformnum = "" ;
		ArrayList allLines = new ArrayList();
		ArrayList allValues = new ArrayList();
		StringBuffer stblines = new StringBuffer("");
		StringBuffer stbvalues = new StringBuffer("");
		
		try{
			dbManipulation = new DBManipulation1("usr");			
			if(hm != null){		
				addedtaxinformnum = (String)hm.get("billNo");
				allLines = (ArrayList)hm.get("allLines");
				allValues = (ArrayList)hm.get("allValues");
			}
			
			// The first connection is closed and replaced by a DBManipulation1("usr","")
			// connection before the update is run.
			if(allLines.size() > 0){		
				dbManipulation.disConnect();
				dbManipulation = new DBManipulation1("usr","");
				for(int i = 0; i < allLines.size() ; i++){
					if(allLines.get(i).toString().equals("c_operator")||
						allLines.get(i).toString().equals("c_splnam")||
						allLines.get(i).toString().equals("c_invoiceamt")||
						allLines.get(i).toString().equals("c_addedtaxinformnum")){
						continue;
					}else{
						stbvalues.append(allLines.get(i)+"=");
						// Values go through Utils.pasteStr and are quoted, giving pairs such as
						// "c_remark='r',".
						value = Utils.pasteStr(allValues.get(i).toString());
						stbvalues.append("'" + value + "',");						
					}
				}
			}		
			// deleteCharAt drops the trailing comma. When no pair was collected, the buffer is
			// empty and deleteCharAt(-1) throws, which ends in EJBException.
			strSql = "update tbt_addedtaxinformh set "
				+ stbvalues.deleteCharAt(stbvalues.length()-1).toString()
				+ " where c_addedtaxinformnum='" + Utils.pasteStr(addedtaxinformnum) + "'";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			log.writeLog("ERROR","","","BeldaTiaSesBean","UpdOneAddedtaxinformh()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}	
	
	/**
	 * 删除并重新保存联查入库单明细
	 * @param tenantID
	 * @param addedtaxinformnum 单据号
	 * @param v 新明细数据
	 */
	private void UpdOneAddedtaxinformd(String tenantID,String addedtaxinformnum,Vector v){
		// Runs the DELETE on its own connection, then calls addAddedtaxinformd, which opens
		// another connection for the inserts.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr" );
			strSql = "delete DBA.tbt_addedtaxinformd"
					+ " where c_addedtaxinformnum='" + addedtaxinformnum.replaceAll("'","''") + "'";	
			dbManipulation.execUpdate(strSql);
			
			// Only a non-null vector is re-inserted; a null one leaves the notice with no instock
			// lines.
			if(v!=null){
				addAddedtaxinformd(tenantID,addedtaxinformnum, v);
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","BeldaTiaSesBean","UpdOneAddedtaxinformd()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}
		
	/**
	 * Same replace pattern for invoice lines: delete all rows of the notice, then re-insert from v
	 * when it is not null.
	 */
	private void UpdOneAddedtaxinforminvoiced(String tenantID,String addedtaxinformnum,Vector v){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			strSql = "delete DBA.tbt_addedtaxinforminvoiced"
					+ " where c_addedtaxinformnum='" + addedtaxinformnum.replaceAll("'","''") + "'";	
			dbManipulation.execUpdate(strSql);
			
			if(v!=null){
				addAddedtaxinforminvoiced(tenantID,addedtaxinformnum,v);
			}
		}catch(Exception ex){
			log.writeLog("ERROR","","","BeldaTiaSesBean","UpdOneAddedtaxinforminvoiced()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}
	}

	/**
	 * Replaces the shipment detail rows of an added tax information record.
	 */
	private void UpdOneAddedtaxinformshipmented(String tenantID,
			String addedtaxinformnum, Vector v) {

		// Runs the delete on a "usr" connection, while the re-insert opens "usr" plus tenantID.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {

			dbManipulation = new DBManipulation1("usr");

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
				dbManipulation.disConnect();
			} catch (Exception epe) {
			}
		}

	}

	/**
	 * @return String "Y" if the record number exists, otherwise "N"
	 */
	public String isExistAddedtaxinformnum(String addedtaxinformnum) {
		// Checks whether a header with this number exists.
		DBManipulation1 dbManipulation = null;
		ArrayList aL_Tmp = new ArrayList();
		String strSql = "";

		try {

			dbManipulation = new DBManipulation1("usr");

			// The number is trimmed and its quotes doubled; a null number stays null and is
			// concatenated as the text "null".
			if (addedtaxinformnum != null)
				addedtaxinformnum = addedtaxinformnum.trim().replaceAll("'", "''");

			strSql = "select 1 from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='"
					+ addedtaxinformnum + "'";
			aL_Tmp = dbManipulation.execSQL(strSql, 1);

			// Returns "Y" on the first row found and "N" when the result is empty.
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
		}

	}

	/**
	 * Renders the rows of getShipmentAptoc as a bare rows document for a selection grid. dbURL is
	 * normalised here but not passed to the query.
	 */
	public StringBuffer getInvoeList(String dbURL) throws EJBException {

		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		try {

			if (dbURL == null)
				dbURL = "";
			dbURL = dbURL.trim();

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<rows>");

			// getShipmentAptoc always returns a map, so the count below can be read directly.
			hm = getShipmentAptoc();

			ArrayList al = null;
			if (hm != null)
				al = (ArrayList) hm.get("Record");
			int Cnt = Integer.parseInt((String) hm.get("allCount"));

			if (Cnt > 0) {
				for (int i = 0; i < Cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp != null) {
						Date date = new Date();
						// The row id concatenates the current milliseconds and the row index as
						// text, for example 1700000000000 and index 3 give "17000000000003", so
						// ids are unique within one response.
						strXML.append("<row id=\"" + date.getTime() + i + "\">");
						// The leading "0" cell is the unchecked checkbox; the nine data values
						// follow.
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

		// Sets a notice's status and recomputes the linked invoiced quantities. The refresh
		// queries count only notices in statuses 1, 2, 7, 8 and 9, so setting status 0 takes this
		// notice's quantities out of the totals. For example, a line with 5 on this notice and 3
		// on another notice goes from 8 to 3.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {

			dbManipulation = new DBManipulation1("usr");

			if (status != null)
				status = status.replaceAll("'", "''");

			// A null status is concatenated as the text "null"; addedtaxinformnum must not be
			// null, since replaceAll is called on it.
			strSql = "update DBA.tbt_addedtaxinformh"
					+ " set c_status='"
					+ status
					+ "' "
					+ " where c_addedtaxinformnum='"
					+ addedtaxinformnum.replaceAll("'", "''") + "'";
			dbManipulation.execUpdate(strSql);

			// The refreshes run after the status UPDATE and open their own connections.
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
		}

	}

	/**
	 * Convenience overload with no search text.
	 */
	private HashMap getinstockList(String splnum, String shipmentnum) {

		return getinstockList(splnum, shipmentnum, "");
	}

	/**
	 * Lists the instock lines of a supplier that are not fully invoiced yet,
	 * optionally limited to the given comma separated shipment numbers.
	 */
	private HashMap getinstockList(String splnum, String shipmentnum,
			String search) {

		// Returns instock lines of one supplier that are still not fully invoiced, under "Record"
		// and "allCount". Only instock headers in status '2' or '5' qualify.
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
		// trailing comma is cut in the try block.
		String shipmentnums[] = shipmentnum.replaceAll("'", "''").split(",");
		String str = "";
		String where = "";
		for (int i = 0; i < shipmentnums.length; i++) {
			if (!shipmentnums[i].equals("")) {
				str = str + "'" + shipmentnums[i] + "',";
			}
		}
		// An empty or null search adds no filter. Otherwise the text is matched anywhere in the
		// order number or the instock number.
		if (search != null && !(("").equals(search))) {
			where = where + " and (ih.c_manunum like '%" + search
					+ "%' or id.c_instocknum like '%" + search + "%' "
					+ ")";
		}

		// The connection is opened only after the filters are built.
		try {
			dbManipulation = new DBManipulation1("usr");
			// With shipment numbers, the result is limited to instocks whose manufacture order
			// belongs to a contract that appears in those shipments.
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
				// Without shipment numbers, every uninvoiced line of the supplier's qualifying
				// instocks is listed.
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

			// Nine columns: order number, instock number, goods name, standard, c_ex52, quantity,
			// c_ex53, amount and line sequence number, newest instock first.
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
		}

		hm.put("Record", arrayList);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * Convenience overload with no user and no search, so the labels fall back to "zh-cn".
	 */
	public StringBuffer getInstockByXML(String splnum, String shipmentnum)
			throws EJBException {

		return getInstockByXML(splnum, shipmentnum, "");
	}

	public StringBuffer getInstockByXML(String splnum, String shipmentnum,
			String usr_id) throws EJBException {

		// Convenience overload with no search text.
		return getInstockByXML(splnum, shipmentnum, usr_id, "");
	}

	/**
	 * Builds the grid XML of the instock lines, with column titles in the
	 * user's language.
	 */
	public StringBuffer getInstockByXML(String splnum, String shipmentnum,
			String usr_id, String search) throws EJBException {

		// Renders getinstockList as a selection grid named oGrid. It has a checkbox column, eight
		// visible columns and a hidden c_seqno column, matching the nine values of each row after
		// the leading checkbox cell.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;

		try {

			// LANGUAGEFLG picks Chinese or English headers; a missing value counts as "zh-cn".
			String language = optSesEJB.getOptUsrSet("DBA",
					usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");

			// Column ids in the order of the first eight values of each row.
			String[] str = { "c_manunum", "c_instocknum", "c_goonam",
					"c_standard", "c_ex52", "c_otherqty", "c_ex53", "c_amt" };
			String[] strName = null;
			if ("zh-cn".equals(language)) {
				strName = new String[] { "采购订单号", "入库单号", "产品名称", "中文规格",
						"货物描述", "数量", "单位", "金额" };
			} else {
				strName = new String[] { "Purchase order No.", "Warehouse-in No.",
						"Product Name", "Standard", "Remark", "Count", "Unit",
						"Amt" };
			}
			String hide = "true";
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");
			for (int j = 0; j < str.length; j++) {
				hide = "false";
				strXML.append("<column id=\""
						+ str[j]
						+ "\" width=\"80\" hideFlag=\""
						+ hide
						+ "\" type=\"ro\" sort=\"na\">"
						+ strName[j]
						+ "</column>");
			}
			// The hidden c_seqno column receives the ninth value, so the page can send back
			// instock number and sequence pairs.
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
						Date date = new Date();
						// Row ids are current milliseconds concatenated with the index, as in the
						// other selection grids.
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

		// Loads the given instock lines with their amounts still to invoice, under "Record" and
		// "allCount". Each row holds 14 trimmed strings in select order.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arrayList = new ArrayList();
		HashMap hm = new HashMap();

		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		// Both lists are split before the try block, so a seqno list shorter than the instock list
		// raises ArrayIndexOutOfBoundsException instead of EJBException.
		String instocknums[] = instocknum.replaceAll("'", "''").split(",");
		String seqnos[] = seqno.replaceAll("'", "''").split(",");
		String str = "";
		for (int i = 0; i < instocknums.length; i++) {
			// Each instock number is paired with the sequence number at the same position, so both
			// lists must have the same count and order. For "A,B" and "1,2" this builds
			// "(id.c_instocknum = 'A' and id.c_seqno = '1') or(... 'B' ... '2') or", and the
			// trailing "or" is cut below.
			str = str + "(id.c_instocknum = '" + instocknums[i]
					+ "' and id.c_seqno = '" + seqnos[i] + "') or";
		}
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 2);
		} else {
			str = " 1=1";
		}
		// A second list holds every instock number once per entry, for the IN clause that narrows
		// the search before the pair conditions apply.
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
			// Column 10 and column 11 both hold the quantity still to invoice, and the last column
			// is price times that quantity, rounded to two decimals. For price 2.5, quantity 10
			// and invoiced 4, the row carries 6, 6 and 15.00.
			strSql = "select id.c_seqno,id.c_goonum,id.c_goonam,id.c_standard,id.c_unit,ih.c_manunum,id.c_leavedate,id.c_instocknum,ih.c_realbilldates,"
					+ "id.c_otherqty,isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0),isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0),id.c_otherprice,convert(numeric(12,2),id.c_otherprice*(isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0)))"
					+ " from tbt_instockh as ih,tbt_instockd as id"
					+ " where  ih.c_instocknum = id.c_instocknum and ih.c_instocknum in ("
					+ instocknumsql + ") and (" + str + ") ";
			// Fourteen columns, in the order of the grid1 columns after the counter and checkbox,
			// so the instock c_seqno lands in c_orseqno.
			al_Tmp = dbManipulation.execSQL(strSql, 14);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				ArrayList arrayListOne = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				for (int i = 0; i < al_Tmp2.size(); i++) {

					String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
					// columns 6 and 8 are dates: keep the day, blank the 1900-01-01 default
					if (i == 6) {

						if (strTmp == null || strTmp.equals(""))
							strTmp = "";
						else {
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

					// Zero values that arrive in exponent form, such as 0E-8, are shown as 0.00.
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
		}

		hm.put("Record", arrayList);
		hm.put("allCount", String.valueOf(count));
		return hm;

	}

	/**
	 * choose one Instock by XML
	 * 
	 * @return StringBuffer
	 * @throws EJBException
	 */
	public StringBuffer getOneInstockByXML(String instocknum, String seqno) throws EJBException {
		// Builds grid1 rows from the chosen instock lines and grid2 rows for the same selection.
		// grid2 takes its rows from the instock lines themselves when the ADDEDTAXINFORMCREATE
		// option is "Y", and otherwise from the shipment linked to those instocks, with c_amt
		// converted by the shipment's exchange rate.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		DBManipulation1 dbManipulation = null;
		try {
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			
			// Rows come from getOneInstock, which pairs each instock number with the sequence
			// number at the same position.
			hm = this.getOneInstock(instocknum, seqno);
			ArrayList al = null;
			if (hm != null) {
				al = (ArrayList) hm.get("Record");
			}
			int cnt = Integer.parseInt((String) hm.get("allCount"));

			// This connection is used only by the shipment lookup in the else branch below.
			dbManipulation = new DBManipulation1("usr", "DBA");
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					ArrayList al_temp = (ArrayList) al.get(i);
					if (al_temp == null) {
						continue;
					}
					Date date = new Date();
					strXML.append("<row id=\"" + date.getTime() + i + "\">");
					// An empty first cell for the counter column and "0" for the checkbox, so the
					// 14 values land in c_orseqno onward.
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
			// The Addedtax3 field order decides how many cells each grid2 row gets and which cell
			// is c_amt.
			ArrayList arraylist= modSes.getColPrpViaModNum("","Addedtax3","c_qryord");
			String[] colnums = new String[arraylist.size()];
			String c_colnum ="";
			int seqn = 999;int shipmentnum =999;int goonum =999;int goonam =999;int standard =999;int ex53 =999;int qty= 999;int otherprice= 999;int amt= 999;
			for(int i=0;i<arraylist.size();i++){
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
			// Each instock number is quoted with its single quotes doubled; "A,B" becomes
			// "'A','B'" for the IN clause.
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
			if("Y".equals(addedtaxinformcreate)){
				
				// Each vector row holds the sequence number first and then one value per module
				// field, so the row id is taken from index 0 and the cells from indexes 1 to
				// colnums.length.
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
						if("OE-8".equals(colVal) || "0E-8".equals(colVal) || "0E-7".equals(colVal)){
							colVal = "0.00";
						}
						strXML.append("<cell>"+Utils.specialCharForXml(colVal)+"</cell>");
					}
					strXML.append("</row>");
				}
			}else{
				ArrayList al_Tmp = new ArrayList();
				// Finds the shipments whose contract holds a manufacture order that one of the
				// chosen instocks belongs to.
				String strSql0 = "select distinct c_shipmentnum from tbt_shipmentd where c_contractnum in (select c_contractnum from tbt_manufactureh where c_manunum in(select c_manunum from tbt_instockh where c_instocknum in("
						+ newinstocknum + ")" + "))";
				al_Tmp = dbManipulation.execSQL(strSql0, 1);
				String c_shipmentnum = "";
				// Only the first shipment number found is used, so the result is a single number
				// such as "S1". That first value must be non-empty: otherwise substring(0, -1)
				// throws and the method ends in EJBException.
				if (al_Tmp.size() > 0) {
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
					// The shipment lines come back under "vct" with the same id-first layout as
					// getInstockdNews.
					hm = shipSesBean.getShipSesDNews("DBA", c_shipmentnum, null, "");
					Vector list = (Vector) hm.get("vct");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							ArrayList ttll = (ArrayList) list.get(i);
							// When the module has a c_shipmentnum field, each row's own shipment
							// number is used to look up the exchange rate; otherwise the number
							// found above is kept.
							for (int j = 0; j < colnums.length; j++) {
								if (colnums[j].equals("c_shipmentnum")) {
									c_shipmentnum = ttll.get(j + 1).toString();
								}
							}
							String exchangerate = getExchangerate("", c_shipmentnum);
							
							// A blank or null rate counts as 1, which leaves the amount unchanged.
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
			// The connection uses the given tenantID; the caller in getOneInstockByXML passes "".
			dbManipulation = new DBManipulation1("usr", tenantID);
			sql = " select c_exchangerate " +
					"from tbt_shipmenth " +
					"where  c_shipmentnum = '"+escapeLiteral(c_shipmentnum)+"'";
			// This variant of execSQL returns a ResultSet, so the column is read by name.
			rs = dbManipulation.execSQL(sql);
			// If several header rows match, the last one wins. No match returns "", and a NULL
			// column returns null; the caller above treats both as rate 1.
			while(rs.next()){
				c_exchangerate = rs.getString("c_exchangerate");
			}
		}catch(Exception e){
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getExchangerate", e.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, e.getMessage()));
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
	 * Reads the chosen instock lines with their columns mapped onto the Addedtax3 module fields.
	 * Fields with no instock counterpart are filled with an empty literal. Each returned row holds
	 * c_seqno, one value per module field, then the raw c_orseqno.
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
			// Uses the modSes field and a connection for dbURL.
			dbManipulation = new DBManipulation1("usr", dbURL);
			
			ArrayList arraylist= modSes.getColPrpViaModNum(dbURL ,"Addedtax3","c_qryord");
			String[] colnums = new String[arraylist.size()];
			String c_colnum ="";
			String c_coldftnam ="";
			String c_colenam ="";
			// Instock numbers and sequence numbers are paired by position, as in getOneInstock;
			// the seqno list must be at least as long as the instock list.
			String[] instocknums = instocknum.split(",");
			String[] seqnos = seqno.split(",");
			
			String str = "";
			for(int i=0; i<instocknums.length; i++){
				str += "(c_instocknum = '"+escapeLiteral(instocknums[i])+"' and c_seqno = '"+escapeLiteral(seqnos[i])+"') or";
			}
			if(str.length() > 0){
				str = str.substring(0,str.length()-2);
			}else{
				str = " 1=1";
			}
			
				
			for(int i=0;i<arraylist.size();i++){
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				colnums[i] =c_colnum;
			}
			
			if(colnums!=null){
				
				for(int i=0;i<colnums.length;i++){
					if(colnums[i]!=null){
						// Mapping from module field to instock column: c_qty reads c_otherqty,
						// c_shipmentnum reads c_instocknum, c_gooname reads c_goonam, c_price
						// reads c_otherprice, and c_amt and c_remark keep their names. For fields
						// [c_shipmentnum, c_goonum, c_qty] the list becomes
						// "c_seqno,c_instocknum,'',c_otherqty".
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
			// c_orseqno is appended last, giving two more columns than there are module fields.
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
			
			// The column count is the number of module fields plus two, for c_seqno and c_orseqno.
			al_Tmp = dbManipulation.execSQL(strSql, colnums.length+2);

			Iterator it = al_Tmp.iterator();

			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				// Field values go through Utils.specialReal; c_seqno and c_orseqno are kept apart
				// from that conversion.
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
			// Errors here are logged under the names ShipSesBean and getShipSesDNews.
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
		// Returns aptoc shipment lines of one supplier that are not fully invoiced, on shipment
		// headers in status '2', under "Record" and "allCount". The supplier is matched through
		// the first manufacture header of the line's contract.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList arraylist = new ArrayList();
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		int count = 0;
		String instocknumStrsql = "";
		String instocknumsql = "";
		// With instock numbers, lines are limited to contracts of those instocks' manufacture
		// orders; lines without a contract are kept as well.
		if(instocknum != null && !instocknum.equals("")){
			String[] instocknums = instocknum.split(",");
			for(int i = 0; i < instocknums.length; i++){
				instocknumsql += "'" + escapeLiteral(instocknums[i]) + "',";
			}
			if(instocknumsql.length() > 0){
				instocknumsql = instocknumsql.substring(0, instocknumsql.length()-1);
				instocknumStrsql = " and (sc.c_contractnum in ( select c_contractnum from tbt_manufactureh where c_manunum in(SELECT c_manunum FROM tbt_instockh where c_instocknum in ("
						+ instocknumsql + ")" + ")) or isnull(sc.c_contractnum,'') = '')";
			}
		}else{
			instocknumStrsql = "";
		}
		try {
			dbManipulation = new DBManipulation1("usr");
			// Six columns: shipment number, goods number, goods name, standard, amount and
			// sequence number, highest sequence number first.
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
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// commons-lang StringUtils.replace returns null for null input, so a null value is
		// concatenated as the text "null".
		return StringUtils.replace(value, "'", "''");
	}

	/**
	 * 取得发货明细的XML
	 * 
	 * @return StringBuffer
	 * @throws EJBException
	 */
	public StringBuffer getShipmentnumByXML(String splnum, String instocknum) throws EJBException {
		// Renders getshipmentList as the oGrid selection grid: a checkbox, five visible columns
		// and a hidden c_seqno column, matching the six values of each row.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm = null;
		try {
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");
			String[] str = {"c_shipmentnum", "c_goonum", "c_goonam", "c_standard", "c_amt"};
			// These headers are fixed Unicode-escaped labels and do not follow the user's language
			// setting.
			String[] strName = {"\u53d1\u7968\u53f7", "\u516c\u53f8\u8d27\u53f7", "\u4ea7\u54c1\u540d\u79f0",
					"\u89c4\u683c", "\u91d1\u989d"};
			String hide = "true";
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");
			for (int j = 0; j < str.length; j++) {
				hide = "false";
				strXML.append("<column id=\"" + str[j] + "\" width=\"80\" hideFlag=\""
						+ hide + "\" type=\"ro\" sort=\"na\">" + strName[j]
						+ "</column>");
			}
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
					// Row ids are current milliseconds concatenated with the index.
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

    /**
     * 根据查询条件及配送ID, 查询得到一个单据明细
     * @param shipmentnum 配送单号
     * @param seqno 配送单明细标识
     * @return 
     */
	private HashMap getOneShipment(String shipmentnum,String seqno)
	{
        // Loads the given aptoc shipment lines, each named by a shipment number and the sequence
        // number at the same position. The result goes under "Record" and "allCount".
        DBManipulation1 dbManipulation = null;
        String strSql = "";   
        
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();  
		ArrayList al_Tmp2 = new ArrayList();

		int count = 0;
		
		// The seqno list must be at least as long as the shipment list, since entry i of each is
		// used together.
		String shipmentnums[]=shipmentnum.split(",");
		String seqnos[]=seqno.split(",");
		//拼装查询条件
		String str="";
		for(int i=0;i<shipmentnums.length;i++){
			str+="(c_shipmentnum = '"+shipmentnums[i].replace("'", "''")+"' and c_seqno = '"+seqnos[i].replace("'", "''")+"') or";
		}
		if(str.length()>0){
			str=str.substring(0,str.length()-2);
		}else{
			str=" 1=1";
		}
		
		//拼装配送单号列表
		String shipmentnumSql="";
		for(int i=0;i<shipmentnums.length;i++){
			shipmentnumSql+="'"+shipmentnums[i].replace("'", "''")+"',";  
		}
		if(shipmentnumSql.length()>0){
			shipmentnumSql=shipmentnumSql.substring(0,shipmentnumSql.length()-1);
		}else{
			shipmentnumSql="''";
		}

		try
		{
			dbManipulation = new DBManipulation1("usr");
			
			// Nine columns: sequence number, shipment number, goods number, goods name, standard,
			// unit, quantity, price and amount.
			strSql = "select c_seqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,c_otherqty,c_otherprice,c_amt from tbt_shipmentd_aptoc  where c_shipmentnum in ("
                +shipmentnumSql+") and ("+str+") ";
		     
			al_Tmp = dbManipulation.execSQL(strSql, 9);
			
			Iterator it = al_Tmp.iterator();  
			
			while (it.hasNext())
			{
				ArrayList al = new ArrayList();
				
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));  //c_seqno
				al.add(al_Tmp2.get(1));  //(c_shipmentnum)
				al.add(al_Tmp2.get(2));  //(c_goonum)
				al.add(al_Tmp2.get(3));  //(c_gooname)
				al.add(al_Tmp2.get(4));  //(c_standard)
				al.add(al_Tmp2.get(5));  //(c_unit)
				al.add(al_Tmp2.get(6));  //(c_otherqty)
				// A NULL price shows "0" and a zero in exponent form shows "0.00"; other values
				// keep their text.
				String strTmp=(al_Tmp2.get(7)==null?"0":al_Tmp2.get(7).toString());
				if(strTmp.equals("0E-8")){
					strTmp="0.00";
				}
				al.add(strTmp);       //(c_otherprice)
				al.add(al_Tmp2.get(8));  //(c_amt)
				
				arraylist.add(al);
				count++;
			}
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneShipment()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		}
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));	
		
		return hm;
	}
	
    /**
     * 根据查询条件及配送ID，生成一个单据明细集合的对应XML
     * @param shipmentnum 配送单号
     * @param seqno 配送单明细标识
     */
	public StringBuffer getOneShipmentXML(String shipmentnum,String seqno) throws EJBException
	{		   

		// Wraps getOneShipment as grid2 rows.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm=null;
		try
		{
				  
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid2\">");
		    hm = getOneShipment(shipmentnum,seqno);
		    
		    ArrayList al = null;
			if(hm!=null){
				al = (ArrayList)hm.get("Record");
			}
		
			int cnt = Integer.parseInt((String)hm.get("allCount"));
			
			if (cnt > 0)
			{
				for (int i = 0; i < cnt; i++)
				{
					ArrayList al_temp = (ArrayList) al.get(i);
					
					if(al_temp!=null){
					
	                    Date date = new Date();
					    					    
						// The empty first cell fills the counter column and "0" the checkbox, so
						// the nine values follow in order.
						strXML.append("<row id=\"" + date.getTime()+""+i+ "\">");
						
						//激活导向框最左边的空白列
                        strXML.append("<cell></cell>");
		
						strXML.append("<cell>0</cell>");
		
						//调整每个单元格的内容
						for (int j = 0; j < al_temp.size(); j++)
						{
							strXML.append("<cell>"+ Utils.specialCharForXml((al_temp.get(j)==null?"":al_temp.get(j).toString().trim())) + "</cell>");
						}
		
						strXML.append("</row>");
			
					}
				}
			}		
						
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		}
		catch (Exception onfex)
		{
		    System.out.println("BeldaTiaSesBean-->getOneShipmentXML-->strXML="+strXML);	
            String error = ExceptionHandle.exceptionHandle(3,onfex.getMessage());
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneShipmentXML",onfex.getMessage());
            throw new EJBException(error); 	
		}
	}
	
    /**
     * 根据开票通知单，刷新对应入库单明细已开票数量
     * @param addedtaxinformnum 开票通知单号
     */
	public void updOneInstockdqty(String addedtaxinformnum)
	{
        // Recomputes c_invoiceqty for every detail line of each instock referenced by this notice.
        // The new value is the sum of c_qty over all notice lines, from any notice, that name the
        // same instock number with c_orseqno equal to the line's c_seqno, counting only notices in
        // statuses 1, 2, 7, 8 and 9. For example, 4 on a notice in status 2 plus 6 on a notice in
        // status 0 gives 4.
        DBManipulation1 dbManipulation = null;
        String strSql = ""; 
        String informnum = addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''");
       
        try
		{
			dbManipulation = new DBManipulation1("usr");
			
			// The outer isnull turns a line with no matching notice lines into 0 rather than NULL.
			strSql = "update DBA.tbt_instockd as sd set sd.c_invoiceqty=isnull(" +
					"(select isnull(sum(shd.c_qty),0)" +
					" from DBA.tbt_addedtaxinformh as shh,DBA.tbt_addedtaxinformd as shd " +
					"where shh.c_addedtaxinformnum=shd.c_addedtaxinformnum " +
                     " and sd.c_seqno = shd.c_orseqno " +
					"and shd.c_instocknum = sd.c_instocknum " +
					"and shh.c_status in('1','2','7','8','9')),0)" +
					" where sd.c_instocknum in" +
					" (select c_instocknum from DBA.tbt_addedtaxinformd where c_addedtaxinformnum='"+informnum+"')";
		    
			dbManipulation.execUpdate(strSql);
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
		    log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "updOneInstockdqty", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		} 	
	}
	
    /**
     * 根据开票通知单，刷新对应配送单明细(aptoc)已开票数量
     * @param addedtaxinformnum 开票通知单号
     */
	public void updOneShipmentAptocqty(String addedtaxinformnum)
	{
        // Same recomputation for tbt_shipmentd_aptoc, summing c_qty of invoice lines
        // (tbt_addedtaxinforminvoiced) by shipment number and c_orseqno, over notices in statuses
        // 1, 2, 7, 8 and 9.
        DBManipulation1 dbManipulation = null;
        String strSql = ""; 
        String informnum = addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''");
       
        try
		{
			dbManipulation = new DBManipulation1("usr");
			
			strSql = "update DBA.tbt_shipmentd_aptoc as sd set sd.c_invoiceqty=isnull(" +
					"(select isnull(sum(shd.c_qty),0)" +
					" from DBA.tbt_addedtaxinformh as shh,DBA.tbt_addedtaxinforminvoiced as shd " +
					"where shh.c_addedtaxinformnum=shd.c_addedtaxinformnum " +
                     " and sd.c_seqno = shd.c_orseqno " +
					"and shd.c_shipmentnum = sd.c_shipmentnum " +
					"and shh.c_status in('1','2','7','8','9')),0)" +
					" where sd.c_shipmentnum in" +
					" (select c_shipmentnum from DBA.tbt_addedtaxinforminvoiced where c_addedtaxinformnum='"+informnum+"')";
		    
			dbManipulation.execUpdate(strSql);
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
		    log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "updOneShipmentAptocqty", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		} 	
	}
	
    /**
     * 根据开票通知单，刷新对应配送明细已开票数量
     * @param addedtaxinformnum 开票通知单号
     */
	public void updOneShipmentdqty(String addedtaxinformnum)
	{
        // Recomputes c_invoiceqty for regular shipment lines and for songoo lines of every
        // shipment referenced by this notice's shipment lines, counting notices in statuses 1, 2,
        // 7, 8 and 9.
        DBManipulation1 dbManipulation = null;
        String strSql = ""; 
        String informnum = addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''");
       
        try
		{
			dbManipulation = new DBManipulation1("usr");
			
			strSql = "update DBA.tbt_shipmentd as sd set sd.c_invoiceqty=isnull(" +
					"(select isnull(sum(shd.c_qty),0)" +
					" from DBA.tbt_addedtaxinformh as shh,DBA.tbt_addedtaxinformshipmentd as shd " +
					"where shh.c_addedtaxinformnum=shd.c_addedtaxinformnum " +
                     " and sd.c_seqno = shd.c_orseqno " +
					"and shd.c_shipmentnum = sd.c_shipmentnum " +
					"and shh.c_status in('1','2','7','8','9')),0)" +
					" where sd.c_shipmentnum in" +
					" (select c_shipmentnum from DBA.tbt_addedtaxinformshipmentd where c_addedtaxinformnum='"+informnum+"')";
		    
			// First statement: regular lines, matched by shipment number and c_orseqno equal to
			// c_seqno.
			dbManipulation.execUpdate(strSql);
			
			//处理快捷耗材数量
		    strSql = "update DBA.tbt_shipmentd_songoo as sd set sd.c_invoiceqty=isnull(" +
			"(select isnull(sum(shd.c_qty),0)" +
			" from DBA.tbt_addedtaxinformh as shh,DBA.tbt_addedtaxinformshipmentd as shd " +
			"where shh.c_addedtaxinformnum=shd.c_addedtaxinformnum " +
           " and sd.c_songoonum = shd.c_goonum " +
		   "and  shd.c_orseqno like '%c_seqno%' " +
		   "and sd.c_goonum = SUBSTRING(shd.c_orseqno,8) " +
		   "and  shd.c_shipmentnum = sd.c_shipmentnum " +
			"and shh.c_status in('1','2','7','8','9')),0)" +
			" where sd.c_shipmentnum in" +
			" (select c_shipmentnum from DBA.tbt_addedtaxinformshipmentd where c_addedtaxinformnum='"+informnum+"')";
			// Second statement: songoo lines, matched on notice lines whose c_orseqno contains the
			// text c_seqno. SUBSTRING(shd.c_orseqno,8) takes the characters after that
			// seven-letter prefix, so "c_seqnoG100" matches c_goonum "G100", which is how
			// getshipmentListShip builds those ids.
			dbManipulation.execUpdate(strSql); 
		
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
		    log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "updOneShipmentdqty", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		} 	
	}
	
    /**
     * 根据查询条件， 查询开票通知单数量
     * @param splnum 供应商编号
     * @param bcheckdate 开始时间
     * @param echeckdate 结束时间
     * @param helpmark 助记码
     * @return 
     */
	public String getCountBeldaTiaList(String splnum,String bcheckdate,String echeckdate, String helpmark)
	{		
        // Counts notice headers with filters like getBeldaTiaList and returns the count as a
        // string. Unlike that method, the supplier code is matched without an appended "%", so a
        // given code must match exactly unless it carries its own wildcard.
        DBManipulation1 dbManipulation = null;
		ArrayList al = new ArrayList();
		HashMap hm = new HashMap();
		
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String count ="";
		String strSql = "";
		
		// An empty or null supplier code becomes "%", which matches every supplier.
		if (splnum == null || splnum.equals(""))
		{
		    splnum = "%";	
		}
		
		String strHelpMark="";
		// helpmark must not be null, since equals is called on it before the try block.
		if(helpmark.equals("")){
			strHelpMark="";
		}else{
			strHelpMark=" and (lower(isnull(ah.c_addedtaxinformnum,'')) like lower('%"+ Utils.specCharInSQL(helpmark) 
			+ "%')"+" or lower(isnull(ah.c_addedtaxinvoice,'')) like lower('%"+ Utils.specCharInSQL(helpmark) 
			+ "%') ) "; 
		}

		try
		{
		
			dbManipulation = new DBManipulation1("usr");
            			
			strSql = "select count(ah.c_addedtaxinformnum) from DBA.tbt_addedtaxinformh as ah where ah.c_billdate between '"+
			(bcheckdate == null ? null : bcheckdate.replace("'", "''"))+"' and '"+(echeckdate == null ? null : echeckdate.replace("'", "''"))
			+"' and ah.c_splnum like '"+splnum.replace("'", "''")+"' "+strHelpMark;
		
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
						
			// count(...) yields one row; a NULL or empty value is reported as "0".
			if (it.hasNext())
			{
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) != null && !al_Tmp2.get(0).toString().equals(""))
				{
					count = al_Tmp2.get(0).toString().trim();
				}
				else
				{
					count = "0";
				}
			}
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getCountBeldaTiaList()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		}

		return count;
	}		

	/**
     * 根据配送单明细, 查询对应的入库单明细
     * @param shipmentnum 配送单号
     * @param seqno 配送单明细标识
     * @return 
     */
	public HashMap getshipmentInstock(String shipmentnum,String seqno)
	{
        // Finds the instock lines whose manufacture order belongs to a contract of the given
        // shipment lines, with their quantities still to invoice. The result goes under "Record"
        // and "allCount"; each row has 14 values laid out like getOneInstock but with the order's
        // leave date and the instock bill date.
        DBManipulation1 dbManipulation = null;
        String strSql = "";   
        
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();  
		ArrayList al_Tmp2 = new ArrayList();

		int count = 0;
		
		// Shipment numbers and sequence numbers are paired by position; the seqno list must be at
		// least as long.
		String shipmentnums[]=shipmentnum.split(",");
		String seqnos[]=seqno.split(",");
		
		//拼装查询条件
		String str="";
		for(int i=0;i<shipmentnums.length;i++){
			str+="(c_shipmentnum = '"+shipmentnums[i].replace("'", "''")+"' and c_seqno = '"+seqnos[i].replace("'", "''")+"') or";
		}
		if(str.length()>0){
			str=str.substring(0,str.length()-2);
		}else{
			str=" 1=1";
		}
		
		try
		{
			dbManipulation = new DBManipulation1("usr");
			
			// The pair conditions apply inside the tbt_shipmentd subquery, so unqualified
			// c_shipmentnum and c_seqno refer to that table.
			strSql = "select id.c_seqno,id.c_goonum,id.c_goonam,id.c_standard,id.c_unit,mh.c_manunum," +
					"mh.c_leavedate,id.c_instocknum, ih.c_billdate,id.c_otherqty,isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0)," +
					"isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0),   id.c_otherprice,convert(numeric(12,2),id.c_otherprice*(isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0)))" +
					" from tbt_instockd as id,tbt_instockh as ih ,tbt_manufactureh as mh" +
					" where id.c_instocknum = ih.c_instocknum and ih.c_manunum = mh.c_manunum " +
					" and ih.c_instocknum in ( select c_instocknum from tbt_instockh where c_manunum in" +
					"( select c_manunum from tbt_manufactureh where c_contractnum in(select c_contractnum from tbt_shipmentd where "+str+"))" +
					")";
			
			al_Tmp = dbManipulation.execSQL(strSql, 14);
			
			Iterator it = al_Tmp.iterator();  
			
			while (it.hasNext())
			{
				ArrayList al = new ArrayList();
				
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));  //c_seqno
				al.add(al_Tmp2.get(1));  //c_goonum
				al.add(al_Tmp2.get(2));  //c_goonam
				al.add(al_Tmp2.get(3));  //c_standard
				al.add(al_Tmp2.get(4));  //(c_unit)
				al.add(al_Tmp2.get(5));  //(c_manunum)
				// Both dates are cut to yyyy-MM-dd, with the 1900-01-01 timestamp shown as empty.
				if(al_Tmp2.get(6)==null){
					al.add("");  //(c_leavedate)
				}else if(al_Tmp2.get(6).toString().length()>10){
					if(al_Tmp2.get(6).toString().equals("1900-01-01 00:00:00.0")){
						al.add("");  //(c_leavedate)
					}else{
						al.add(al_Tmp2.get(6).toString().substring(0,10)); //(c_leavedate)
					}
				}else{
					al.add(al_Tmp2.get(6).toString());  //(c_leavedate)
				}				
				al.add(al_Tmp2.get(7));  //(c_instocknum)
				if(al_Tmp2.get(8)==null){
					al.add("");			//(c_billdate)
				}else if(al_Tmp2.get(8).toString().length()>10){
					if(al_Tmp2.get(8).toString().equals("1900-01-01 00:00:00.0")){
						al.add("");  //(c_billdate)
					}else{
						al.add(al_Tmp2.get(8).toString().substring(0,10));  //(c_billdate) 入库日期
					}
				}else{
					al.add(al_Tmp2.get(8).toString());  //(c_billdate)
				}		
				al.add(al_Tmp2.get(9));       //(c_otherqty) 入库数量
				al.add(al_Tmp2.get(10));       //未开票数量
				al.add(al_Tmp2.get(11));       //本次开票数量
				al.add(al_Tmp2.get(12));       //(c_otherprice) 入库单价
				al.add(al_Tmp2.get(13));       //金额
				
				arraylist.add(al);
				count++;
			}
		}
		catch (Exception ex)
		{
		    System.out.println("strSql="+strSql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getshipmentInstock()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch (Exception ex)
			{
				
			}
		}
		hm.put("Record", arraylist);
		hm.put("allCount", String.valueOf(count));	
		
		return hm;
	}

	/**
     * 根据配送单明细，生成对应入库单明细集合的XML
     * @param shipmentnum 配送单号
     * @param seqno 配送单明细标识
     */
	public StringBuffer getOneShipmentInstockByXML(String shipmentnum,String seqno) throws EJBException
	{		   

		// Renders getshipmentInstock as grid1 rows for the notice page.
		StringBuffer strXML = new StringBuffer("");
		HashMap hm=null;
		try
		{
				  
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			// The rows go into grid1, where the first value (the instock c_seqno) fills c_orseqno.
			strXML.append("<rows name=\"grid1\">");
		    hm = getshipmentInstock(shipmentnum,seqno);
		    
		    ArrayList al = null;
			if(hm!=null){
				al = (ArrayList)hm.get("Record");
			}
		
			int cnt = Integer.parseInt((String)hm.get("allCount"));
			
			if (cnt > 0)
			{
				for (int i = 0; i < cnt; i++)
				{
					ArrayList al_temp = (ArrayList) al.get(i);
					
					if(al_temp!=null){
					
	                    Date date = new Date();
					    					    
						strXML.append("<row id=\"" + date.getTime()+""+i+ "\">");
						
						//激活导向框最左边的空白列
                        strXML.append("<cell></cell>");
		
						strXML.append("<cell>0</cell>");
		
						//调整每个单元格的内容
						for (int j = 0; j < al_temp.size(); j++)
						{
							strXML.append("<cell>"+ Utils.specialCharForXml((al_temp.get(j)==null?"":al_temp.get(j).toString().trim())) + "</cell>");
						}
		
						strXML.append("</row>");
			
					}
				}
			}		
						
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		}
		catch (Exception onfex)
		{
		    System.out.println("BeldaTiaSesBean-->getOneShipmentInstockByXML-->strXML="+strXML);	
            String error = ExceptionHandle.exceptionHandle(3,onfex.getMessage());
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneShipmentInstockByXML",onfex.getMessage());
            throw new EJBException(error); 	
		}
	}

	/**
	 * Collects the print data of a notice header as one row under "Record", with the lowercase
	 * field names under "columns". The row holds the 11 header and supplier fields, the distinct
	 * order numbers, the distinct contract numbers of the shipment lines, the operator name and
	 * c_ex1 to c_ex10, 24 values in the order of the names.
	 */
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
			
			// Distinct order numbers of the notice's instock lines, joined below with commas, for
			// example "M1,M2".
			strSqld = "select DISTINCT c_manunum from DBA.tbt_addedtaxinformd where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
			
			// Distinct contract numbers of the shipments named in the notice's shipment lines, in
			// contract order.
			strSqlcon = "select DISTINCT c_contractnum from tbt_shipmenth where c_shipmentnum in " 
				+ "(select DISTINCT c_shipmentnum from DBA.tbt_addedtaxinformshipmentd " +
						"where c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "') order by c_contractnum";
 
			// Both lists are read before the header, on the same connection.
			al_Tmpd = dbManipulation.execSQL(strSqld, 1);
			al_Tmpd1 = dbManipulation.execSQL(strSqlcon, 1);
			
			Iterator itd = al_Tmpd.iterator();
			Iterator itd1 = al_Tmpd1.iterator(); 
			while (itd.hasNext()) {
				al_Tmpd2 = (ArrayList) itd.next();
				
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
	 

			// Twenty-two columns. The header row is found through an inner join with the supplier
			// table, so a notice whose supplier is missing yields an empty Record.
			al_Tmp = dbManipulation.execSQL(strSql, 22);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) { 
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
				// The two joined lists are placed between the contact phone (index 10) and the
				// operator name (index 11), matching the order of the names in "columns".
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
				strcolumns = "addedtaxinformnum,billdate,addedtaxinvoice,remark,informdate," +
				"splnam,add,pos,tratel,conman,contel,manunum,contractnums,operator," +
				"ex1,ex2,ex3,ex4,ex5,ex6,ex7,ex8,ex9,ex10"; 
				// 再規定各自的列名稱名，最重要的是這裡全為小寫,*****

				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		} 
		hm.put("Record", arraylist);
		hm.put("columns", strcolumns); 
		return hm;
	}
	
	
	/**
	 * Collects the instock lines of a notice for printing under "Record", with the 14 field names
	 * under "columns" and the count under "allCount".
	 */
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

			
			// c_uninvoiceqty is computed as the stored instock quantity minus the stored invoiced
			// quantity. Since addAddedtaxinformd stored the invoiced quantity as instock minus
			// uninvoiced, this gives back the uninvoiced figure at save time: 100 and 70 give 30.
			strSql = "select ad.c_goonum,ad.c_gooname,ad.c_standard,ad.c_unit,ad.c_qty,ad.c_price," +
			"ad.c_amt,ad.c_instocknum,ad.c_instockdate,ad.c_instockqty," + 
			"(ad.c_instockqty - ad.c_invoiceqty) as c_uninvoiceqty,ad.c_manunum,ad.c_deliverydate," +
			"(select c_contractnum from tbt_manufactureh where c_manunum = ad.c_manunum) " +
			" from DBA.tbt_addedtaxinformd as ad " +
			" where  ad.c_addedtaxinformnum = '" + String.valueOf(addedtaxinformnum).replace("'", "''") + "'";
			
	 
			// Fourteen columns; the last is the contract of the line's manufacture order.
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
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	

	/**
	 * Collects the invoice lines of a notice for printing under "Record", with 71 field names
	 * under "columns" and "allCount".
	 */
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
			
	 
			// Seventy-one columns: 11 fixed ones and the 60 extension columns c_ex31 to c_ex90.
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
				// Copies indexes 11 to 70, the 60 extension values, after the fixed fields.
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
	 * Deletes a notice's header and then its three detail tables, each by notice number, on one
	 * connection. Unlike setStatus, it does not call the three quantity refresh methods.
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
	 * Lists not fully invoiced lines of status-2 shipments for one supplier, combining regular
	 * shipment lines with songoo lines into six columns. The instocknum parameter is not used by
	 * the query.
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

			// First part: regular lines without the songoo flag, where the supplier appears on a
			// manufacture order of the same contract that contains the same goods.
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

			// Second part: songoo lines, whose name and standard come from tba_goocod, whose
			// amount is the reference price times the quantity rounded to two places, and whose
			// sequence column is built as "c_seqno" plus the goods number, for example
			// "c_seqnoG100".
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
	
	/**
	 * Renders getshipmentListShip as the oGrid selection grid. The headers follow the user's
	 * language, and the hidden c_seqno column carries either a real sequence number or a
	 * "c_seqno"-prefixed songoo id.
	 */
	public StringBuffer getShipmentnumShipByXML(String splnum, String instocknum, String usr_id)
    throws EJBException {

    StringBuffer strXML = new StringBuffer("");
    HashMap hm = null;

    try {
    	// A missing LANGUAGEFLG counts as "zh-cn".
    	String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");
    	language = Utils.nullToDefault(language, "zh-cn");
        strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strXML.append("<root>");
        strXML.append("<metadata category=\"grid\">");
        strXML.append("<rows name=\"oGrid\">");
        strXML.append("<head>");

        String[] columnKeys = {"c_shipmentnum", "c_goonum", "c_goonam", "c_standard", "c_amt" };
		String [] strName;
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

            strXML.append("<column id=\"" + columnKeys[j]
                + "\" width=\"80\" hideFlag=\"" + hide + "\" type=\"ro\" sort=\"na\">");
            strXML.append(strName[j]);
            strXML.append("</column>");
        }
	    //添加序号列
		strXML.append("<column id=\"c_seqno\" width=\"80\" hideFlag=\"true\" type=\"ro\" sort=\"na\">" + "序号" + "</column>");

        strXML.append("<settings><colwidth>px</colwidth></settings>");
        strXML.append("</head>");

        // instocknum is passed on, though the list query does not use it.
        hm = getshipmentListShip(splnum, instocknum);

        ArrayList al = null;
        ArrayList al_temp = null;

        if (hm != null) {
            al = (ArrayList) hm.get("Record");

        }
        int cnt = Integer.parseInt((String) hm.get("allCount"));
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                al_temp = (ArrayList) al.get(i);
                if (al_temp != null) {
                	Date date=new Date();
                    // Row ids are current milliseconds concatenated with the index.
                    strXML.append("<row id=\"" + date.getTime()+i + "\">");
                    strXML.append("<cell>0</cell>");
                    for(int j = 0; j < al_temp.size(); j++) {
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

  /**
   * Doubles backslashes and single quotes for use inside an SQL literal; null stays null. For
   * example, a'b\c becomes a''b\\c.
   */
  private static String sqlValue(String value) {
    return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Loads the chosen shipment lines, with the quantity and amount still to invoice. The three
   * lists are paired by position. A seqno starting with "c_seqno" names a songoo line, whose
   * songoo goods number comes from goonums and whose base goods number follows the prefix.
   */
  private HashMap getOneShipmentship(String shipmentnum, String seqno,
                                     String goonum) {
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    ArrayList arraylist = new ArrayList();
    HashMap hm = new HashMap();
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strTmp = "";
    int count=0;
    try {
            dbManipulation = new DBManipulation1("usr");
            // The seqno list and, for songoo entries, the goonum list must be at least as long as
            // the shipment list.
            String [] shipmentnums = shipmentnum.split(",");
            String [] seqnos = seqno.split(",");
            String [] goonums = goonum.split(",");
            String shipmentnumSql = "";
            for(int i=0;i<shipmentnums.length;i++)
            {
                 shipmentnumSql += "'"+sqlValue(shipmentnums[i])+"'"+",";
            }
            if(shipmentnumSql.length() > 0){
               shipmentnumSql = shipmentnumSql.substring(0,shipmentnumSql.length()-1);
            }else{
               shipmentnumSql = "''";
            }
            String str = "";
            String strs = "";
            // When no seqno contains "c_seqno", only tbt_shipmentd is queried.
            if(seqno.indexOf("c_seqno")==-1){
                for(int i=0;i<shipmentnums.length;i++)
                {
                     str += "(c_shipmentnum = '"+sqlValue(shipmentnums[i])+"'"+" and c_seqno = '"+sqlValue(seqnos[i])+"') or";
                }
                if(str.length()>0){
                   str = str.substring(0,str.length()-2);
                }else{
                   // An empty condition becomes "1=2", which matches nothing.
                   str = " 1=2";
                }
                // Quantity is c_otherqty minus c_invoiceqty and amount is price times that
                // remainder rounded to two places; for 10, 4 and 2.5 the row holds 6 and 15.00.
                strSql = "select c_seqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,isnull(c_otherqty,0)-isnull(c_invoiceqty,0),c_otherprice,convert(numeric(12,2),c_otherprice*(isnull(c_otherqty,0)-isnull(c_invoiceqty,0))) as c_amt from tbt_shipmentd " +
               	          " where c_shipmentnum in ("+shipmentnumSql+")"+
                          " and (" +str+ ")" +
                          " ";
                al_Tmp = dbManipulation.execSQL(strSql, 9);
            }else{
                // seqno 以 c_seqno 开头的是配送商品（tbt_shipmentd_songoo），其余为出货明细
                for(int i=0;i<shipmentnums.length;i++)
                {
                   if(seqnos[i].indexOf("c_seqno")!=-1){
                       // substring(7) removes the seven-character prefix, so "c_seqnoG100" selects
                       // songoo rows whose c_goonum is "G100".
                       strs += "(sg.c_shipmentnum = '"+sqlValue(shipmentnums[i])+"'"+" and sg.c_songoonum = '"+sqlValue(goonums[i])+"' and sg.c_goonum = '"+sqlValue(seqnos[i].substring(7))+"') or";
                   }else{
                      str += "(c_shipmentnum = '"+sqlValue(shipmentnums[i])+"'"+" and c_seqno = '"+sqlValue(seqnos[i])+"') or";
                   }
                }
                if(str.length()>0){
                   str = str.substring(0,str.length()-2);
                }else{
                   str = " 1=2";
                }
                if(strs.length()>0){
                   strs = strs.substring(0,strs.length()-2);
                }else{
                   strs = " 1=2";
                }
                // The union keeps the nine-column layout; songoo rows rebuild the "c_seqno" id so
                // the page can send it back unchanged.
                strSql = " (select c_seqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,isnull(c_otherqty,0)-isnull(c_invoiceqty,0),"+
                        " c_otherprice,convert(numeric(12,2),c_otherprice*(isnull(c_otherqty,0)-isnull(c_invoiceqty,0))) as c_amt "+
                        " from tbt_shipmentd where c_shipmentnum in ("+shipmentnumSql+")"+
                        " and (" +str+ ") )" +
                        "  UNION ALL "+
                        "(select ('c_seqno'+sg.c_goonum) as c_seqno,sg.c_shipmentnum,sg.c_songoonum,gd.c_goonam,gd.c_ex3,gd.c_othunt,isnull(sg.c_qty,0)-isnull(sg.c_invoiceqty,0), "+
                        "   gd.c_refsalpri,convert(numeric(12,2),gd.c_refsalpri*(isnull(sg.c_qty,0)-isnull(sg.c_invoiceqty,0))) as c_amt "+
                        " from tbt_shipmentd_songoo as sg,tba_goocod as gd "+
                        " where sg.c_songoonum = gd.c_goonum and c_shipmentnum in ("+shipmentnumSql+")"+
                        " and ("+strs+"))"+
                        " ";
                al_Tmp = dbManipulation.execSQL(strSql, 9);
            }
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
           // A NULL price shows "0" and a zero in exponent form shows "0.00".
           strTmp = al_Tmp2.get(7) == null ? "0" : al_Tmp2.get(7).toString();
           if (strTmp.equals("0E-8")) {
              strTmp = "0.00";
           }
           al.add(strTmp);
           al.add(al_Tmp2.get(8));
           arraylist.add(al);
           count++;
       } 
    } catch (Exception ex) {
    		System.out.println("strSql="+strSql);
    		log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneShipmentship()",ex.getMessage());
        String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
        throw new EJBException(error);
    }finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}

		}

    hm.put("Record", arraylist);
    hm.put("allCount", String.valueOf(count));
    return hm;
  }

  /**
   * Wraps getOneShipmentship as rows of the grid named "grid".
   */
  public StringBuffer getOneShipmentshipXML(String shipmentnum, String seqno,String goonum) throws EJBException {
    StringBuffer strXML = new StringBuffer("");
    HashMap hm = null;
    try {
      strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      strXML.append("<root>");
      strXML.append("<metadata category=\"grid\">");
      strXML.append("<rows name=\"grid\">");
      // The row order follows the query, regular lines first when the union is used.
      hm = getOneShipmentship(shipmentnum, seqno, goonum);
      ArrayList al = null;
      if (hm != null)
         al = (ArrayList) hm.get("Record");
      int cnt = Integer.parseInt((String)hm.get("allCount"));
      if (cnt > 0) {
         for (int i = 0; i < cnt; i++) {
              ArrayList al_temp = (ArrayList) al.get(i);
              if (al_temp != null) {
              Date date = new Date();
                   strXML.append("<row id=\"" + date.getTime() + i + "\">");
                   strXML.append("<cell></cell>");
                   strXML.append("<cell>0</cell>");
                   for (int j = 0; j < al_temp.size(); j++)
                          strXML.append("<cell>" + Utils.specialCharForXml(al_temp.get(j) == null ? ""
                                                : al_temp.get(j).toString().trim()) + "</cell>");
                   strXML.append("</row>");
              }
         }
      }
      strXML.append("</rows>"); 
      strXML.append("</metadata>");
      strXML.append("</root>");
      
      return strXML;
    } catch (Exception onfex) {
      	System.out.println("BeldaTiaSesBean-->getOneShipmentshipXML-->strXML="+strXML);
      	String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
      	log.writeLog("ERROR","","","BeldaTiaSesBean","getOneShipmentXML",onfex.getMessage());
        throw new EJBException(error);
    }
  }

  /**
   * Puts a notice back to status '1'. An empty or null tenant defaults to "DBA" and is used as the
   * schema prefix of the table name.
   */
  public void doRecover(String tenantID, String addedtaxinformnum) {
  		DBManipulation1 dbManipulation = null;
      String strSql = "";
  		try {
         if (tenantID == null || tenantID.equals("")) tenantID = "DBA";
         tenantID = tenantID.trim();
         dbManipulation = new DBManipulation1("usr", tenantID);
         // Only the notice number is escaped through sqlValue; the tenant is placed in the SQL as
         // given.
         strSql = "update "+tenantID+".tbt_addedtaxinformh "+ " set c_status='"+"1"+"'"+
                  " where c_addedtaxinformnum='"+sqlValue(addedtaxinformnum)+"'"; 
	       dbManipulation.execUpdate(strSql);
	    } catch (Exception ex) {
    			System.out.println("BeldaTiaSesBean-->doRecover-->strXML="+strSql);
    			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "doRecover", ex.getMessage());
	        throw new EJBException(error);
      }finally{
        try {
					if (dbManipulation != null) dbManipulation.disConnect();
				} catch (Exception e) {
				}
	    }
  }
//状态：提交后变成2，到7才生效。
  public void doOk(String inStrNum, String strwhere,String btacheseqno,String flowcode,String flownum) {
      // Submits a notice for approval, walking the flow steps from btacheseqno (default 1). The
      // step's conditions come from getTradeappterm. A null result means no approval is needed and
      // sets status 2, and otherwise doAddtradeflowmove decides: "Y" sets status 7 and "N" sets
      // status 2. A notice already in status 7 is left unchanged.
      DBManipulation1 dbManipulation = null;
		  String strSql = "";
      ArrayList al_Tmp = new ArrayList();
      ArrayList al_Tmp2 = new ArrayList();
      Vector vector = null;
      String followman = "";//跟进人
      String appterm = "";//审批条件
      String addedtaxinformnum=inStrNum;//开票同通知单号
      String strreturn = "";
      ArrayList arraylist = null;
      
      String contractnum = "";
      String constfnum = "";
      String status = "";
      String statusnow = "";
      
      TradeflowregBean tradeflowregBean = null;
      MsgSesEJBBean msgSesEJB = null;
      try {
         msgSesEJB = new MsgSesEJBBean();
         tradeflowregBean = new TradeflowregBean();  
         dbManipulation = new DBManipulation1("usr");

         // Null inputs become empty strings before use, so the lookups below never see null.
         if(addedtaxinformnum == null){
             addedtaxinformnum = "";
         }else{
             addedtaxinformnum = addedtaxinformnum.trim();
         }
         
         if(btacheseqno == null){
             btacheseqno = "";
         }else{
             btacheseqno = btacheseqno.trim();
         }
         
         if ("".equals(btacheseqno)){
             btacheseqno = "1";                                          
         }


         // Reads the operator, who becomes the follow-up person of the flow move, and the current
         // status.
         strSql = "select c_operator,c_status from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='"+sqlValue(addedtaxinformnum)+"'";
         al_Tmp = dbManipulation.execSQL(strSql,2);
         Iterator it = al_Tmp.iterator();    
         if (it.hasNext()) {
	          al_Tmp2 = (ArrayList) it.next();
	          if(al_Tmp2.get(0) == null){
	              followman = "";
	          }else{
                  followman = al_Tmp2.get(0).toString().trim();
	          } 
         }

         // When the notice is not found, al_Tmp2 is still the empty initial list and get(1)
         // throws, which ends in EJBException.
         if(al_Tmp2.get(1) == null){
    		    statusnow = "";
    		 }else{
    		    statusnow = al_Tmp2.get(1).toString().trim();
    		 }
    		 
    		 if(!"7".equals(statusnow)){
       // btacheseqno must be numeric, or Integer.valueOf throws NumberFormatException.
       int i = Integer.valueOf(btacheseqno);
       while(i>=0){
        vector = tradeflowregBean.getTradeappterm(flowcode,String.valueOf(i),flownum); //根据流程标识码获得审批条件（可能有2个）
        if (vector == null){ //该流程启用了但又没定义审批模板，则默认为不用审批
             setStatus(addedtaxinformnum, "2");
             status = "2";
             return;
        }
        //一个条件
         if (vector.size() == 1) {
             // A condition is SQL text in which v_manunum is replaced by the escaped notice
             // number; Matcher.quoteReplacement keeps any $ or \ in the number literal.
             appterm = vector.get(0).toString().trim();//取得一个条件
             appterm = appterm.replaceAll("v_manunum",Matcher.quoteReplacement(sqlValue(addedtaxinformnum)));
             // An empty condition means the step always applies.
             if ("".equals(appterm)) {
                strreturn = tradeflowregBean.doAddtradeflowmove(flowcode, addedtaxinformnum, String.valueOf(i),followman,flownum);
                if ("Y".equals(strreturn)) {
                    setStatus(addedtaxinformnum, "7");
                    status = "7";
                    return;
                }
                if ("N".equals(strreturn)) {
                    setStatus(addedtaxinformnum, "2");
                    status = "2";
                    return;
                } else {
                     System.out.println("BeldaTiaSesBean->doOk->开票同通知单提交审批异常现象！1");
                     return;
                } 
            } else {
                // A non-empty condition applies when its query returns at least one row.
                al_Tmp = dbManipulation.execSQL(appterm, 1);
                it = al_Tmp.iterator();
                if (it.hasNext()){
                    strreturn = tradeflowregBean.doAddtradeflowmove(flowcode,addedtaxinformnum, String.valueOf(i),followman,flownum);
                    if ("Y".equals(strreturn)) {
                        setStatus(addedtaxinformnum, "7");
                        status = "7";
                        return;
                    }
                    if ("N".equals(strreturn)) {
                        setStatus(addedtaxinformnum, "2");
                        status = "2";
                        return;
                    } else {
	                      System.out.println("BeldaTiaSesBean->doOk->开票同通知单提交审批异常现象！2");
	                      return;
                    }
                } else {
                    // No row means the step does not apply, so approval ends with status 2.
                    setStatus(addedtaxinformnum, "2");//未符合条件，状态设为2
                    dbManipulation.execUpdate(strSql);
                    status = "2";
                    return;
                }
            }        
      //2个条件判断
        } else if (vector.size() == 2) {
            // With two entries, the first is the condition and an "N" answer moves on to the next
            // step number.
            appterm = vector.get(0).toString().trim();//取得第一个条件
            appterm = appterm.replaceAll("v_manunum",Matcher.quoteReplacement(sqlValue(addedtaxinformnum)));
            if ("".equals(appterm)){
               strreturn = tradeflowregBean.doAddtradeflowmove(flowcode,addedtaxinformnum,String.valueOf(i),followman,flownum);
               if ("Y".equals(strreturn)) {
                   setStatus(addedtaxinformnum, "7");
                   status = "7";
                   return;
               }
               if ("N".equals(strreturn)) {
                   i++;                   
                   continue;
               }else{
		                System.out.println("BeldaTiaSesBean->doOk->开票同通知单提交审批异常现象！3");
		                return;          		     
	            }	
            }else{
                // The text "null" as a condition skips to the next step.
                if ("null".equals(appterm)) {
	                  i++;	                  
	                  continue;
                } 
                al_Tmp = dbManipulation.execSQL(appterm, 1);
                it = al_Tmp.iterator();
                if (it.hasNext()){
                  strreturn = tradeflowregBean.doAddtradeflowmove(flowcode,addedtaxinformnum,String.valueOf(i),followman,flownum);
                  if ("Y".equals(strreturn)) {
	                  setStatus(addedtaxinformnum, "7");
	                  status = "7";
	                  return;
                  } 
                  if ("N".equals(strreturn)) {
	                  i++;
	                  continue;
	                } else {
	                  System.out.println("BeldaTiaSesBean->doOk->开票同通知单提交审批异常现象！4");
	                  return;
	                }            
                }
		            // When the condition returns no row, the loop also moves on to the next step.
		            i++;		            
		        }
        } else {
              System.out.println("BeldaTiaSesBean->doOk->开票同通知单提交审批异常现象！5");
              return;
        }
    } 
    }else{
           return;
    }
    } catch (Exception ex) {
    		System.out.println("BeldaTiaSesBean-->doOk-->strSql="+strSql);
        System.out.println("BeldaTiaSesBean->doOk()->开票同通知单提交审批确认失败:"+ex.getMessage());
        throw new EJBException("开票同通知单提交审批确认失败:"+ex.getMessage());
    }finally{
        try {
            if (dbManipulation != null) dbManipulation.disConnect();
        } catch (Exception e) {
        }
    }
  }

   /**
    * Lists notices waiting for this user's approval in the given flow, under "Record". Each row
    * holds the notice number, inform date, supplier name, operator name, invoice number, flow
    * number, flow flag and step.
    */
   public HashMap getManufactureApprove(String usrid,String flowcode) throws EJBException {
  		DBManipulation1 dbManipulation = null;
      HashMap hm = new HashMap();
      ArrayList arraylist = new ArrayList();
      ArrayList al_Tmp = new ArrayList();
      ArrayList al_Tmp2 = new ArrayList();
      String strSql="";
  		try {
  			  dbManipulation = new DBManipulation1("usr");

         // c_pendingappman is a comma list, and the four LIKE patterns match the user as the whole
         // list, the first item, a middle item or the last item; "u2" matches "u1,u2,u3" through
         // '%,u2,%'. The step column is the step number with "*" and the department code appended
         // when one is set, for example "2*D01", which beldatiaDopass splits.
         strSql = "select m.c_addedtaxinformnum,m.c_informdate,(select c_splnam from tba_splcod where c_splnum = m.c_splnum) as splnam,(select c_stfnam from ta_stfcod where c_stfnum = m.c_operator),m.c_addedtaxinvoice,tm.c_flownum,tm.c_flowflag,"+
	                 "if(isnull(tm.c_dptcod,'')<>'') then String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif "+
		               "from tbt_addedtaxinformh as m,tbt_tradeflowmove as tm,tbt_tradeflowreg as tw where "+
	                 "tm.c_flowcode=tw.c_flowcode and m.c_addedtaxinformnum=tm.c_billno and tm.c_flowcode='"+sqlValue(flowcode)+"' and isnull(tm.c_flowflag,'')<>2" +
		               " and (tm.c_pendingappman like '"+sqlValue(usrid)+"' or tm.c_pendingappman like '"+sqlValue(usrid)+",%'" +
		               " or tm.c_pendingappman like '%,"+sqlValue(usrid)+",%' or tm.c_pendingappman like '%,"+sqlValue(usrid)+"')"+
	                 " and c_appstatus is null" ;
            // Eight columns; rows with a non-null c_appstatus or a flow flag of 2 are left out.
            al_Tmp = dbManipulation.execSQL(strSql,8);
            Iterator it = al_Tmp.iterator();
            while (it.hasNext()) {
	           ArrayList al = new ArrayList();
	           al_Tmp2 = (ArrayList) it.next();
	           al.add(al_Tmp2.get(0));   // 通知单号
	           al.add(al_Tmp2.get(1));   // 日期
	           al.add(al_Tmp2.get(2));
	           al.add(al_Tmp2.get(3));
	           al.add(al_Tmp2.get(4));
	           al.add(al_Tmp2.get(5));
	           al.add(al_Tmp2.get(6));
	           al.add(al_Tmp2.get(7));
	           arraylist.add(al);
            }
  		} catch (Exception ex) {
  			System.out.println("ManuSesBean-->getManufactureApprove-->strSql="+strSql);
  			// Errors are logged under the names ManuSesBean and getManufactureApprove.
  			log.writeLog("ERROR", "", "", "ManuSesBean", "getManufactureApprove", ex.getMessage());
  			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
  			throw new EJBException(error);
  		}finally{
  			try {
  				dbManipulation.disConnect();
  			} catch (Exception e) {
  			}
  		}	
	   hm.put("Record",arraylist);
	   return hm;
   }

    ///=======================================审批  pass ===============================//
	  public void beldatiaDopass(String addedtaxinformnum,String strwhere,String btacheseqno,String actuserid ,String flowcode,String flownum){
            // Records one approval of a notice. The step's conditions decide whether the flow
            // moves on (status 7) or finishes (status 9). Messages go to the notice operator and
            // to the other approvers of the step.
            DBManipulation1 dbManipulation = null;
            ArrayList<Object> al_Tmp = new ArrayList<Object>();
    		ArrayList<Object> al_Tmp2 = new ArrayList<Object>();
    		ArrayList arraylist=null;
            Vector vector=null;
            String followman = "",stfnum="",stfnam = "",appterm="",actusername="";
            String dptcod="",strSql="",strreturn="",strBlag="",status="";
            try {    
            	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            	TradeflowregBean tradeflowregBean = new TradeflowregBean();
            	MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();

            	dbManipulation= new DBManipulation1("usr");
            	if(addedtaxinformnum==null) addedtaxinformnum = "";//开票通知单号
            	else addedtaxinformnum = addedtaxinformnum.trim();
            	if(btacheseqno==null) btacheseqno= "";//环节序号
            	else btacheseqno= btacheseqno.trim();
            	flownum = Utils.nullToSpace(flownum);
            		// A step such as "2*D01" means a department approval: the department code is
            		// taken after "*" and the step number before it.
            		if(btacheseqno.indexOf("*")>=0){//本步骤中部门审批
            			dptcod=btacheseqno.substring(btacheseqno.indexOf("*")+1);
            		    btacheseqno=btacheseqno.substring(0,btacheseqno.indexOf("*"));//环节序号
            		}
            		if("".equals(btacheseqno))
            			btacheseqno = "1";
             
            	    if(dptcod==null) dptcod="";
                    else dptcod=dptcod.trim();//部门编码         
                    if(actuserid==null) actuserid = "";//经办人   
                    else actuserid = actuserid.trim();

    	          // The operator's staff code is used to find the operator's user id and name in
    	          // the active user list.
    	          strSql = "select c_operator from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='"+addedtaxinformnum.replace("'", "''")+"'";
    	          al_Tmp= dbManipulation.execSQL(strSql,1);
    			  Iterator it=al_Tmp.iterator();
    				if(it.hasNext()){
    					al_Tmp2=(ArrayList<Object>)it.next();
    					if(al_Tmp2.get(0)==null) followman="";
    					else followman=al_Tmp2.get(0).toString().trim();
    					
    				}
    			stfnum= followman;
    			  String userid = "";
    		  	// getUsrLstActive returns four entries per user; the code reads the user id at i,
    		  	// the name at i+1 and the staff code at i+2.
    		  	List<String> usrLst=new ArrayList<String>(usrPrmSesEJB.getUsrLstActive(""));

        	if(!"".equals(followman))
    				for (int i=0; i<usrLst.size(); i=i+4) 
    					if (usrLst.get(i+2).equals(followman)) { //获取经办人                        
                             userid = usrLst.get(i).trim();
                             break;
                            }
    	              
    	              if(!"".equals(stfnum))
    	  				for (int i=0; i<usrLst.size(); i=i+4) 
    	  					if (usrLst.get(i+2).equals(stfnum)) { //获取经办人名称                        

    	                            stfnam = usrLst.get(i+1).trim(); 
    	                             break;
    	                            }
    			 
    	              //根据操作人id获取相应名称
    	              if(!"".equals(actuserid))

     	  				for (int i=0; i<usrLst.size(); i=i+4) 
     	  					if (usrLst.get(i).equals(actuserid)) {

     	  						actusername = usrLst.get(i+1).trim(); 
     	                             break;
     	                            }
    			 // The step number must be numeric, or Integer.valueOf throws.
    			 int i = Integer.valueOf(btacheseqno);
					//get org tacheseq and deal;
    				vector=tradeflowregBean.getTradeappterm(flowcode, String.valueOf(i),flownum);//环节序号

	 			// No condition set for the step prints a message and returns without changing the
	 			// status.
	 			if(vector==null) {  System.out.println("异常现象：无审核设置！");return;}
	 		 
	 			 if(vector.size()==1){
	 				// With one condition and no department, the approval completes at once: status
	 				// 9 and a message to the operator.
	 				if("".equals(dptcod)){//无部门操作,单个权限人设置和多个权限人
	 					  setStatus(addedtaxinformnum,"9");
	 					         status= "9";
	 					   msgSesEJB.msgSnd("", "L", "S", "System",userid,"您的“"+addedtaxinformnum+"”号开票通知单已审批完成!","","", "","业务消息","N");
			              	 TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting(flowcode, flownum);
			              	 Vector v = tb.getVector();
			 	 	
			 	 	if(v == null) return;
			 	 	if(v.size()<1) return;
			 	  	for(int j=0;j<v.size();j++){
			 	  		  TradeflowsettingData scdData =(TradeflowsettingData)v.get(j);
			 	          String appman= scdData.getAppman();
			 	          String tacheseqnoTem = scdData.getTacheseqno();   	  		
			 	  	     // Only approver settings of the current step are used for the notices
			 	  	     // sent to other approvers.
			 	  	     if(tacheseqnoTem.equals(String.valueOf(i))){
			 	             // An approver list with "*" keeps the part before it and then drops
			 	             // the last comma item; "a,b*D01" becomes "a".
			 	             if(appman.indexOf("*")>=0){
			 	            	 appman=appman.substring(0,appman.indexOf("*"));
			 	            	if(appman.indexOf(",")>0) appman=appman.substring(0, appman.lastIndexOf(","));
			 	             }		
			 	          // Only lists that still hold a comma are split, and every name in them
			 	          // except the acting user gets a message.
			 	          if(!appman.equals("")&&appman.indexOf(",")>0){
			 	        	  String appmans[] = appman.split(",");
			 	        	for(int k=0;k<appmans.length;k++){
			 	        		  appman=appmans[k];
			 	        		  if(!appman.equals(actuserid))
			 	        		  msgSesEJB.msgSnd("", "L", "S", "System",appman,stfnam+"的“"+addedtaxinformnum+"”号开票通知单已由 "+actusername+" 审批!","","", "","业务消息","N");
			 	        	}
			 	          }
					}	
			 	         }
			 	         
			 	         return;
						}	
		 			
	 	// With a department code, the move is recorded as step plus "*" plus department: "Y" sets
	 	// status 7, "N" sets status 9.
	 	strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum),btacheseqno+"*" + dptcod, stfnum,flownum);//操作人
	 	if("Y".equals(strreturn)){
	 		setStatus(addedtaxinformnum,"7");
                status= "7";
        
			    msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
			    return;
	 	}	
	 	else if("N".equals(strreturn)){
	 		setStatus(addedtaxinformnum,"9");
                status= "9";
			 msgSesEJB.msgSnd("", "L", "S", "System",userid,"您的“"+addedtaxinformnum+"”号开票通知单已审批完成!","","", "","业务消息","N");
			 return;
	 	}	
	 	else {System.out.println("异常现象！");return;}
	 		
		}
	 
	if(vector.size()==2){	 	
		 // With two conditions and a department, a "Y" move sets status 7 and ends; any other
		 // answer continues with the step walk below.
		 if(!"".equals(dptcod)){//有部门操作
			strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum), (btacheseqno+"*" + dptcod), stfnum,flownum);
			 if("Y".equals(strreturn)){
			  	
			 	 		setStatus((addedtaxinformnum),"7");
			                status= "7";
			 		msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
			 		return;
			 }	 
			 else if("N".equals(strreturn)){
				 //情况B
			 }
			 else {System.out.println("异常现象！");}
		 }
		 //情况B
		 
            appterm=vector.get(0).toString().trim();//审核条件
            appterm=appterm.replaceAll("v_manunum", sqlLiteral(addedtaxinformnum));
            // The second entry of the condition vector gives the step number where the walk
            // starts.
            String stacheseqno=vector.get(1).toString().trim();//环节序号
            int t = Integer.valueOf(stacheseqno);
            while(t>=0){

   		 vector=tradeflowregBean.getTradeappterm(flowcode, String.valueOf(t),flownum);//环节序号;
   		
       	if(vector==null){System.out.println("开票通知单审批通过异常现象：无审核设置！");  return;}
       	if(vector.size()==1){ 
       		appterm=vector.get(0).toString().trim();//审核条件
       		appterm=appterm.replaceAll("v_manunum", sqlLiteral(addedtaxinformnum));

       		// In the walk, an empty condition always applies; "Y" sets status 7, and "N" moves on
       		// to the next step.
       		if("".equals(appterm)){//环节没有设置审核条件
       			strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum), String.valueOf(t), stfnum,flownum);
       			if("Y".equals(strreturn)){
       				setStatus((addedtaxinformnum),"7");
       		        status= "7";
       				msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
       				TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting(flowcode, flownum);
       	              Vector v = tb.getVector();
                       if(v==null) return;
                   	   for(int j=0;j<v.size();j++){
   		
                   		  TradeflowsettingData scdData =(TradeflowsettingData)v.get(j);
                   		  String appman= scdData.getAppman();
                   		  String tacheseqnoTem = scdData.getTacheseqno();
                   		  
                   		  if(tacheseqnoTem.equals(String.valueOf(i))){
                   	             if(appman.indexOf("*")>=0){
                   	            	 appman=appman.substring(0,appman.indexOf("*"));
                   	            	 
                   	            	 if(appman.indexOf(",")>0) 
                   	            		appman=appman.substring(0, appman.lastIndexOf(","));
                   	             }
                   	          if(!appman.equals("")&&appman.indexOf(",")>0){
                   	        	  String appmans[] = appman.split(",");
                   	        	for(int k=0;k<appmans.length;k++){
                   	        		  appman=appmans[k];
                   	        		  if(!appman.equals(actuserid))
                   	        		  msgSesEJB.msgSnd("", "L", "S", "System",appman,stfnam+"的“"+addedtaxinformnum+"”号开票通知单已由 "+actusername+" 审批!","","", "","业务消息","N");
                   	        	  }  
                   	          }
    				}	
                   		 
                   	}         	
                   	   return;
       				
       			}else if("N".equals(strreturn)){
       				t++;
       				continue;
       			}else{ System.out.println("开票通知单审批通过异常现象！");return;}
       			
       		}
       				// A condition query with rows applies the step; when it returns no row, the
       				// notice is completed with status 9.
       				al_Tmp= dbManipulation.execSQL(appterm,1);
        				it=al_Tmp.iterator();
        				
        				if(it.hasNext()){//条件已满足
        					strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum), String.valueOf(t), stfnum,flownum);
        					if("Y".equals(strreturn)){
        						setStatus((addedtaxinformnum),"7");
        		                      status= "7";
        		                      
        						msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
            				 TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting(flowcode, flownum);
        		              Vector v = tb.getVector();
        	                  if(v==null) return;
        	                  for(int j=0;j<v.size();j++){
        	          		
        	                      TradeflowsettingData scdData =(TradeflowsettingData)v.get(j);
        	                      String appman= scdData.getAppman();
        	                      String tacheseqnoTem = scdData.getTacheseqno();
        	             
        	          	if(tacheseqnoTem.equals(String.valueOf(i))){
        	          	       if(appman.indexOf("*")>=0){
        	          	      	 appman=appman.substring(0,appman.indexOf("*"));
        	          	      	 
        	          	      	 if(appman.indexOf(",")>0) 
        	          	      		appman=appman.substring(0, appman.lastIndexOf(","));
        	          	       }		
        	          	if(!appman.equals("")&&appman.indexOf(",")>0){
        	          	 String appmans[] = appman.split(",");
        	          	 for(int k=0;k<appmans.length;k++){
        	          		  appman=appmans[k];
        	          		  if(!appman.equals(actuserid))
        	          		  msgSesEJB.msgSnd("", "L", "S", "System",appman,stfnam+"的“"+addedtaxinformnum+"”号开票通知单已由 "+actusername+" 审批!","","", "","业务消息","N");
        	          		}	
        	          	}
            		}	
        	                     
                }
            	return; 
        					}
        					else if("N".equals(strreturn)){
        						t++;
        						continue;
        					}
        					else{ System.out.println("开票通知单审批通过异常现象！");return;}
        				}
        				
        						setStatus((addedtaxinformnum),"9");
        				                status= "9";
                        
        						 msgSesEJB.msgSnd("", "L", "S", "System",userid,"您的“"+addedtaxinformnum+"”号开票通知单已审批完成!","","", "","业务消息","N");
        						 return;
       	}
       	// A condition vector of any size other than 1 or 2 prints a message and stops.
       	if(vector.size()!=2){ System.out.println("开票通知单审批通过异常现象！");return;}

			appterm=vector.get(0).toString().trim();//审核条件
			appterm=appterm.replaceAll("v_manunum", sqlLiteral(addedtaxinformnum));
			
       		if("".equals(appterm)){//当前环节没有设置审核条件
       			
       			strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum), String.valueOf(t), stfnum,flownum);
               	
       			if("Y".equals(strreturn)){
       				setStatus((addedtaxinformnum),"7");
       		                      status= "7";

       				msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
           			TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting(flowcode, flownum);
        	                  Vector v = tb.getVector();
        	              	
        	                  if(v==null) return;
        	                  
        	              	   for(int j=0;j<v.size();j++){

        	                          TradeflowsettingData scdData =(TradeflowsettingData)v.get(j);
        	                          String appman= scdData.getAppman();
        	                          String tacheseqnoTem = scdData.getTacheseqno();


        	                 if(tacheseqnoTem.equals(String.valueOf(i))){
                	             if(appman.indexOf("*")>=0){
                	            	 appman=appman.substring(0,appman.indexOf("*"));
                	            	 
                	            	 if(appman.indexOf(",")>0) 
                	            		appman=appman.substring(0, appman.lastIndexOf(","));
                	             }		
                	          if(!appman.equals("")&&appman.indexOf(",")>0){
                	        	  String appmans[] = appman.split(",");
                	        	  for(int k=0;k<appmans.length;k++){
                	        		  appman=appmans[k];
                	        		  if(!appman.equals(actuserid))
                	        		  msgSesEJB.msgSnd("", "L", "S", "System",appman,stfnam+"的“"+addedtaxinformnum+"”号开票通知单已由 "+actusername+" 审批!","","", "","业务消息","N");
                	        	}	  
                	          }
        				}	
        	                     
                        }         	
        	                   return;
                    	}
       			else if("N".equals(strreturn)){
       				t++;
       				continue;	
       			  }else{System.out.println("开票通知单审批通过异常现象！");return;}

       		}
       		// The text "null" as a condition skips to the next step.
       		if("null".equals(appterm)){
       			t++;
       			continue;
       		}
       			al_Tmp= dbManipulation.execSQL(appterm,1);
				it=al_Tmp.iterator();
				if(it.hasNext()){//条件已满足
					strreturn=tradeflowregBean.doAddtradeflowmove(flowcode, (addedtaxinformnum), String.valueOf(t), stfnum,flownum);
                	
					if("Y".equals(strreturn)){
	                              setStatus((addedtaxinformnum),"7");
			                      status= "7";

						msgSesEJB.msgSnd("", "L", "S", "System",userid,""+actusername+" 已通过您的“"+addedtaxinformnum+"”号开票通知单!","","", "","业务消息","N"); 
							TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting(flowcode, flownum);
							Vector v = tb.getVector();

		              	   if(v==null) return;

		              	   for(int j=0;j<v.size();j++){

		              	          TradeflowsettingData scdData =(TradeflowsettingData)v.get(j);
		              	          String appman= scdData.getAppman();
		              	          String tacheseqnoTem = scdData.getTacheseqno();

		              	if(tacheseqnoTem.equals(String.valueOf(i))){
		                             if(appman.indexOf("*")>=0){
		                            	 appman=appman.substring(0,appman.indexOf("*"));
		                          
		                            	 if(appman.indexOf(",")>0) 
                	            		appman=appman.substring(0, appman.lastIndexOf(","));
		                             }		
		              	if(!appman.equals("")&&appman.indexOf(",")>0){
		             	String appmans[] = appman.split(",");
		             	for(int k=0;k<appmans.length;k++){
		             		  appman=appmans[k];
		             		  if(!appman.equals(actuserid))
		             		  msgSesEJB.msgSnd("", "L", "S", "System",appman,stfnam+"的“"+addedtaxinformnum+"”号开票通知单已由 "+actusername+" 审批!","","", "","业务消息","N");
		             		}
		              	} 
		              	}
	           		}

                   return;	}
					
					else if("N".equals(strreturn)){
  		               t++;
  		               continue;
 			} else{System.out.println("开票通知单审批通过异常现象！");return;}
					
				}
				t++;
           }
           // The loop only ends through the returns inside it; this return follows the loop.
           return;
            }

        else {
        System.out.println("异常现象！");
        return ;
       }
            } catch (Exception ex){
             System.out.println("strSql="+strSql);
    	        log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "beldaTiaDopass()", ex.getMessage());
    	        throw new EJBException(ex.getMessage());
			}finally {
				try {
				    dbManipulation.disConnect();        
				}catch (Exception e) { }			
			}
		}    

	/**
	 * Doubles single quotes and then protects $ and \ for use as a replaceAll replacement; "N'1$"
	 * becomes "N''1\$". A null value throws NullPointerException.
	 */
	private static String sqlLiteral(String value) {
		return Matcher.quoteReplacement(value.replace("'", "''"));
	}
	//================================审批===================================//

    /**
     * 开票通知单退回
     */
    public void beldaTiaDoback(String tenantID, String addedtaxinformnum, String strwhere, String actuserid, String flowcode, String flownum)
    {
        // Returns a notice to its operator. The method sets status 8, messages the operator, and
        // messages the other approvers of every flow step whose approver list holds the acting
        // user.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String followman = "";
        String stfnum = "";
        String stfnam = "";
        String actusername = "";
        
        String strSql = "";
        String strBlag = "";
        // flowcode must not be null. Only "beldatia" gets a document label in the messages; any
        // other code leaves the label empty.
        if(flowcode.equals("beldatia")){
        	strBlag = "开票通知单";
        }

        try
        {
			TradeflowregBean tradeflowregBean=new TradeflowregBean();
        	
        	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
        	MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();
        	
            // The connection name is "usr" followed by tenantID.
            dbManipulation = new DBManipulation1("usr" + tenantID);

            if(addedtaxinformnum == null){
            	addedtaxinformnum = "";
            }else{
            	addedtaxinformnum = addedtaxinformnum.trim();
            }

            if(actuserid == null){
            	actuserid = "";
            }else{
            	actuserid = actuserid.trim();
            }
            
            flownum=Utils.nullToSpace(flownum);
            
            
            //SELECT
            strSql = "select c_operator from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='" + addedtaxinformnum.replace("'", "''") + "'";
            al_Tmp = dbManipulation.execSQL(strSql, 1);
            Iterator ite = al_Tmp.iterator();
            if(ite.hasNext()){
                al_Tmp2 = (ArrayList)ite.next();
                if(al_Tmp2.get(0) == null){
                    followman = "";
                }else{
                    followman = al_Tmp2.get(0).toString().trim();
                }
            }

            stfnum = followman;
            String userid = "";
            // Four entries per user, as in beldatiaDopass: user id at i, name at i+1, staff code
            // at i+2.
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));

            if(!"".equals(stfnum))
            {
                for(int i=0; i<usrLst.size(); i+=4)
                {
                    if(((String)usrLst.get(i+2)).equals(stfnum))
                    {
                        userid = ((String)usrLst.get(i)).trim();
                        break;
                    }
                }
            }
            
            if(!"".equals(stfnum))
            {
                for(int i=0; i<usrLst.size(); i+=4)
                {
                    if(((String)usrLst.get(i+2)).equals(stfnum))
                    {
                        stfnam = ((String)usrLst.get(i+1)).trim();
                        break;
                    }
                }
            }

            if(!"".equals(actuserid))
            {
                for(int i=0; i<usrLst.size(); i+=4)
                {
                    if(((String)usrLst.get(i)).equals(actuserid))
                    {
                        actusername = ((String)usrLst.get(i+1)).trim();
                        break;
                    }
                }
            }
            
            // setStatus also refreshes the linked quantities; status 8 stays counted in those
            // totals.
            setStatus(addedtaxinformnum, "8");
            msgSesEJB.msgSnd(tenantID, "L", "S", "System",
            userid, "您的“" + addedtaxinformnum + "”号"+strBlag+"已被 "
            + actusername + " 退回!", "", "", "", "业务消息","N");
            
            TradeflowsettingBean tb=tradeflowregBean.getTradeflowsetting(flowcode,flownum);
            Vector v=tb.getVector();
            if(v!=null) {
	            for(int j=0;j<v.size();j++){
	                TradeflowsettingData scdData=(TradeflowsettingData)v.get(j);
	                String appman=scdData.getAppman();
	                // Wrapping both strings in commas matches the user only as a whole item; for
	                // "a,b" and "b", ",a,b," contains ",b,".
	                if(("," + appman + ",").indexOf("," + actuserid + ",")>=0){

	                    if(appman.indexOf("*")>=0){

	                        appman=appman.substring(0,appman.indexOf("*"));
	                        if(appman.indexOf(",")>0){

	                            appman=appman.substring(0,appman.lastIndexOf(","));
	                        }
	                    }
	                    if(!appman.equals("") && appman.indexOf(",")>0){
	                        String[] appmans=appman.split(",");

	                        for(int k=0;k<appmans.length;k++){

	                            appman = appmans[k];
	        					if(!appman.equals(actuserid))
	        					{
	        		                msgSesEJB.msgSnd(tenantID, "L", "S", "System",
	        		                		appman, stfnam+"的“" + addedtaxinformnum + "”号"+strBlag+"已由 "
	        		                + actusername + " 审批退回!", "", "", "", "业务消息","N");
	        					}
	        				}
	                    }
	                }
	            }
            }
        }
        catch(Exception ex)
        {
            System.out.println("strSql="+strSql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "beldaTiaDoback()", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally 
        {
            try
            {
            	dbManipulation.disConnect();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 取得入库记录
     * @param instocknum
     * @param seqno
     * @return 记录列表（Record）与记录数（allCount）
     */
    private HashMap getOneInstock2(String instocknum, String seqno) 
    {
        // Loads instock lines with their columns mapped onto the Addedtax3 fields as id.<field>.
        // c_shipmentnum is computed from the shipment portion table with list(), and c_amt as
        // price times the quantity still to invoice. The result goes under "Record" and
        // "allCount".
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String[] colnums ;
        int count = 0; 
        String colnum = "id.c_seqno,";
        
        // The seqno list must be at least as long as the instock list, since entries are paired by
        // position.
        String[] instocknums = instocknum.split(",");
        String[] seqnos = seqno.split(",");
        String str = "";
        for(int i=0;i<instocknums.length;i++){
        	str = str + "(id.c_instocknum = '" + instocknums[i].replace("'", "''") + "' and id.c_seqno = '" + seqnos[i].replace("'", "''") + "') or";
        }
        if(str.length() > 0){
        	str = str.substring(0,str.length() - 2);
        }else{
        	str = " 1=1";
        }
        
        String instocknumsql = "";
        for(int i=0;i<instocknums.length;i++){
        	instocknumsql = instocknumsql + "'" + instocknums[i].replace("'", "''") + "',";
        }
        if(instocknumsql.length() > 0){
        	instocknumsql = instocknumsql.substring(0,instocknumsql.length() - 1);
        }else{
        	instocknumsql = "''";
        }
        
        try  {
            dbManipulation = new DBManipulation1("usr");

            //取数据库表字段
            ArrayList arraylist1 = modSes.getColPrpViaModNum("DBA","Addedtax3","c_qryord");
            // The module fields are read for the tenant "DBA".
            colnums = new String[arraylist1.size()];
            
            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";
            String c_table = "";
            String c_colenam = "";
            
            for(int i = 0;i < arraylist1.size();i++){
                c_colnum = ((ArrayList)arraylist1.get(i)).get(12) == null?"":((ArrayList)arraylist1.get(i)).get(12).toString().trim();//字典中无
                c_coldftnam = ((ArrayList)arraylist1.get(i)).get(1) == null?"":((ArrayList)arraylist1.get(i)).get(1).toString().trim();//默认名
                c_colcurnam = ((ArrayList)arraylist1.get(i)).get(2) == null?"":((ArrayList)arraylist1.get(i)).get(2).toString().trim();//当前名
                c_colenam = ((ArrayList)arraylist1.get(i)).get(21) == null?"":((ArrayList)arraylist1.get(i)).get(21).toString().trim();//英文名
                c_dsplbl = ((ArrayList)arraylist1.get(i)).get(3) == null?"":((ArrayList)arraylist1.get(i)).get(3).toString().trim();//隐藏标签
                c_inputtyp = ((ArrayList)arraylist1.get(i)).get(15) == null?"":((ArrayList)arraylist1.get(i)).get(15).toString().trim();//输入控件类型  1 文本2 日期3 整数4 小数5 俩小数
                c_datatyp = ((ArrayList)arraylist1.get(i)).get(16) == null?"":((ArrayList)arraylist1.get(i)).get(16).toString().trim();//数据类型
                c_editflg = ((ArrayList)arraylist1.get(i)).get(17) == null?"":((ArrayList)arraylist1.get(i)).get(17).toString().trim();//可编辑标识
                c_length = ((ArrayList)arraylist1.get(i)).get(18) == null?"120":((ArrayList)arraylist1.get(i)).get(18).toString().trim();//字段长度
                c_table = ((ArrayList)arraylist1.get(i)).get(11) == null?"":((ArrayList)arraylist1.get(i)).get(11).toString().trim();//属于哪个页面的字段
                
                colnums[i] = c_colnum;
                if (c_dsplbl.equals("Y"))
                    c_dsplbl = "false";
                else
                    c_dsplbl = "true";
            }
            if (null != colnums)
            {
                for (int i = 0; i < colnums.length; i++)
                {
                    if (null != colnums[i])
                    {
                        // For c_shipmentnum, list() joins the shipment numbers of the portions
                        // tied to this instock line, with isnull giving "" when there are none.
                        if(colnums[i].equals("c_shipmentnum")){
                        	colnum += "isnull((select list(tsp.c_shipmentnum) from tbt_shipmentd_portion as tsp where tsp.c_instocknum=id.c_instocknum and tsp.c_instoseqno=id.c_seqno),''),";
                        }else if(colnums[i].equals("c_amt")){
                        	colnum += "convert(numeric(12,2),id.c_otherprice*(isnull(id.c_otherqty,0)-isnull(id.c_invoiceqty,0))),";
                        }else{
	                        colnum += "id." + colnums[i] + ",";
	                    }
                    }
                }
            }
            if (colnum.lastIndexOf(",") != -1) {
                colnum = colnum.substring(0, colnum.lastIndexOf(","));
            }
            
            //取数据库记录
            strSql = "select " + colnum + " from tbt_instockh as ih,tbt_instockd as id where "
            		+" ih.c_instocknum = id.c_instocknum "
            		+" and ih.c_instocknum in (" + instocknumsql + ") and (" + str + ") ";

            // Each value is trimmed and a zero in exponent form becomes 0.00; toString is called
            // on each value directly, so a NULL column throws.
            al_Tmp = dbManipulation.execSQL(strSql, colnums.length + 2);
            
            ArrayList al;
            String strTmp = "";
            Iterator ite = al_Tmp.iterator();
            while (ite.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = (ArrayList) ite.next();

                for (int i = 0; i < al_Tmp2.size(); i++) {
                    strTmp = al_Tmp2.get(i).toString().trim();

                    //0E-8转换为0.00
                    if ("OE-8".equals(strTmp) || "0E-8".equals(strTmp) || "0E-7".equals(strTmp)) {
                        strTmp = "0.00";
                    }

                    al.add(strTmp);
                }

                arraylist.add(al);
                count += 1;
            }
        } catch(Exception ex) {
            System.out.println("strSql="+strSql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getOneInstock()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
        } finally  {
            try {
            	dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
        hm.put("Record",arraylist);
        hm.put("allCount",String.valueOf(count));
        return hm;
    }
    
    //获得供应商代码
    public HashMap getSplCod(String code){
    	// Looks up the supplier of a comma list of manufacture order numbers. A map with "splnum"
    	// and "splnam" is returned only when all orders share exactly one supplier; M1 and M2 with
    	// one supplier give one row, two suppliers give null.
    	DBManipulation1 dbManipulation = null;
        String sql="";
        try{
        	dbManipulation = new DBManipulation1("usr");
        	// Each order number is quoted with its single quotes doubled; "M1,M2" becomes
        	// "'M1','M2'".
        	String[] codes = code.split(",");
        	String where = "";
        	for(int i=0;i<codes.length;i++){
        		where = where + "'" + codes[i].replace("'", "''") + "',";
        	}
        	if(where.length() > 0){
        		where = where.substring(0, where.length() - 1);
        	}
        	sql = "select tm.c_splnum,sp.c_splnam from tbt_manufactureh as tm left join tba_splcod as sp on tm.c_splnum = sp.c_splnum where tm.c_manunum in(" + where + ") group by tm.c_splnum,sp.c_splnam";
            ArrayList al_Tmp = dbManipulation.execSQL(sql, 2);
            // Zero rows (no matching order) and several rows (several suppliers) both return null.
            if(al_Tmp.size() == 1){
            	HashMap ma = new HashMap();
            	ma.put("splnum", ((ArrayList)al_Tmp.get(0)).get(0));
            	ma.put("splnam", ((ArrayList)al_Tmp.get(0)).get(1));
            	return ma;
            }else{
            	return null;
            }
        } catch(Exception ex) {
            System.out.println("strSql="+sql);
            log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getSplCod()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            throw new EJBException(error);
        } finally  {
            try {
            	dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

	// 查询待开票的入库明细，生成分页表格XML
	public StringBuffer getInstockList(Map<String, Object> params)
			throws EJBException {
		// Renders one page of instock lines not fully invoiced, with a total count and the paging
		// settings. Each row adds the shipment numbers of its purchase order as a final cell.
		// Errors are logged and the XML built so far is returned instead of throwing.
		StringBuffer strXML = new StringBuffer("");
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		String strWhere = "";
		int allCount = 0;

		try {
			// pageCount defaults to 100 and pageIndex to 1 when absent; non-numeric values throw
			// and end in the catch block.
			String helpmark = params.get("helpmark") == null ? "" : params
					.get("helpmark").toString().trim();
			if (helpmark == null)
				helpmark = "";
			String usr_id = params.get("usr_id") == null ? "" : params.get(
					"usr_id").toString().trim();
			String tenantID = params.get("tenantID") == null ? "" : params.get(
					"tenantID").toString().trim();
			int pageCount = Integer.parseInt((params.get("pageCount") == null ? "100"
					: params.get("pageCount")).toString());
			int pageIndex = Integer.parseInt((params.get("pageIndex") == null ? "1"
					: params.get("pageIndex")).toString());
			dbManipulation = new DBManipulation1("usr", tenantID);
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			
			// 查询条件
			if (!"".equals(helpmark)) {
				// The search text is matched anywhere in the order number or the instock number,
				// with its single quotes doubled.
				String safeHelpmark = helpmark.replace("'", "''");
				strWhere += " and (ih.c_manunum like '%" + safeHelpmark + "%' "
						+ "or isd.c_instocknum like '%" + safeHelpmark + "%' )";
			}
			
			// The default page size must be one of the ROWPERPAG choices; otherwise the first
			// choice is used. With choices "5;10;20;50;100" and a default of 25, the page size
			// becomes 5.
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue, "20");

			String itemPriceDecDigits = optSesEJB.getOptVal(tenantID,
					"ITEMPRICEDECDIGITS");
			itemPriceDecDigits = Utils.nullToDefault(itemPriceDecDigits, "2");
			int iNum = Integer.parseInt(itemPriceDecDigits);
			// The pattern is "#." followed by one "#" per digit, so 2 digits give "#.##": 3.10
			// prints as "3.1" and 2.0 as "2".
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
			if (!exitFlag) {
				tokens = new StringTokenizer(rowPerPageList, ";");
				optValue = tokens.nextToken();
			}
			// A pageCount of 0 takes the resolved default page size.
			if (pageCount == 0)
				pageCount = Integer.parseInt(optValue);

			// top N start at K fetches one page in SQL, with K = pageCount*(pageIndex-1)+1; page 3
			// of 20 starts at row 41.
			strSql = "select top "
					+ pageCount
					+ " start at "
					+ (pageCount * (pageIndex - 1) + 1)
					+ " "
					+ " isd.c_seqno,sd.c_splnam,ih.c_manunum,isd.c_instocknum,ih.c_billdate,isd.c_goonam,isd.c_ex31,isd.c_standard,isd.c_ex52,isd.c_otherqty,isd.c_ex53,isd.c_otherprice,isd.c_amt,ih.c_splnum,mh.c_contractnum "
					+ "from tbt_instockd as isd left join tbt_manufactured as md  on isd.c_manunum = md.c_mununum and isd.c_orseqno=md.c_seqno left join tbt_instockh as ih on isd.c_instocknum =  ih.c_instocknum left join tba_splcod as sd on ih.c_splnum=sd.c_splnum left join tbt_manufactureh mh on md.c_mununum=mh.c_manunum where isnull(isd.c_invoiceqty,0) < isnull(isd.c_otherqty,0) and (ih.c_status = '2' or ih.c_status = '5') "
					+ strWhere + " order by ih.c_billdate desc";

			// The count query uses the same joins and filters without paging, giving allCount.
			String strSql1 = "select count(1) from tbt_instockd as isd left join tbt_manufactured as md  on isd.c_manunum = md.c_mununum and isd.c_orseqno=md.c_seqno left join tbt_instockh as ih on isd.c_instocknum =  ih.c_instocknum left join tba_splcod as sd on ih.c_splnum=sd.c_splnum left join tbt_manufactureh mh on md.c_mununum=mh.c_manunum where isnull(isd.c_invoiceqty,0) < isnull(isd.c_otherqty,0) and (ih.c_status = '2' or ih.c_status = '5') "
					+ strWhere;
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
			strXML.append("<head>");
			// Only "en-us" switches to English here; any other value keeps the Chinese labels.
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

			// Fifteen columns per row, matching the headers after the checkbox, with the shipment
			// numbers added as the last cell.
			tmplist = dbManipulation.execSQL(strSql, 15);
			if (tmplist != null) {
				int len = tmplist.size();
				int cellCount = 0;
				for (int j = 0; j < len; j++) {
					ArrayList cellList = (ArrayList) tmplist.get(j);
					// c_seqno is used as the row id.
					String mark = cellList.get(0).toString();
					String mark_strTmp = null;
					strXML.append("<row id=\"" + mark + "\">");
					strXML.append("<cell>" + 0 + "</cell>");
					cellCount = cellList.size();
					for (int i = 0; i < cellCount; i++) {
						String strTmp = cellList.get(i) == null ? ""
								: cellList.get(i).toString().trim();
						// Removes the text "nbsp;" from each value.
						strTmp = strTmp.replace("nbsp;", "");
						// Index 4 is the bill date: the 1900-01-01 timestamp becomes empty and a
						// longer value keeps its first 10 characters.
						if (i == 4) {
							if (strTmp.length() > 10) {
								if (strTmp.equals("1900-01-01 00:00:00.0")) {// 1900-01-01 表示空日期
									strTmp = "";
								} else {
									strTmp = strTmp.substring(0, 10);
								}
							}
						}
						// Empty or exponent-form zero values in quantity, price and amount become
						// 0.00 so they can be parsed.
						if (i == 9 || i == 11 || i == 12) {
							if ("0E-8".equals(strTmp) || "".equals(strTmp)) {
								strTmp = "0.00";
							}
						}
						// Quantity uses the quantity pattern, price uses the price pattern, and
						// amount always uses "#.##".
						if (i == 9) {
							strTmp = df1.format(Double.parseDouble(strTmp));// 数量处理
						} else if (i == 11) {
							strTmp = df.format(Double.parseDouble(strTmp));// 单价处理
						} else if (i == 12) {
							DecimalFormat df2 = new DecimalFormat("#.##");
							strTmp = df2.format(Double.parseDouble(strTmp));
						}else if(i==2){
							mark_strTmp = strTmp;
						}

						// Values containing < or & are wrapped in CDATA so the XML stays well
						// formed.
						if (strTmp.indexOf("<") > -1
								| strTmp.indexOf("&") > -1)
							strXML.append("<cell><![CDATA[" + strTmp
									+ "]]></cell>");
						else {
							strXML.append("<cell>" + strTmp + "</cell>");
						}
					}
					// The order number at index 2 selects the shipment numbers shown in the final
					// c_shipmentnum column.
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
			// The paging settings let the page draw its pager: the size used, the index, the size
			// choices and the total.
			strXML.append("<setting>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex + "</item>");
			strXML.append("<item name=\"pageCountList\">" + rowPerPageList
					+ "</item>");
			strXML.append("<item name=\"allCount\">" + allCount + "</item>");
			strXML.append("</setting>");

			strXML.append("</root>");
		} catch (Exception e) {
			// The error is printed and logged, ExceptionHandle's result is discarded, and the
			// partial XML is returned.
			e.printStackTrace();
			System.out
					.println("BeldaTiaSesBean-->getInstockList-->strSql="
							+ strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getInstockList()", e.getMessage());
			ExceptionHandle.exceptionHandle(3, e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

		return strXML;
	}

	/**
	 * 获取未开完票的入库明细
	 * 
	 * @param para
	 *            search,pageCount,pageIndex
	 * @return Record 与 allCount
	 */
	public HashMap getInstock(Map<String, Object> para) {
		// Returns one page of instock lines not fully invoiced, under "Record", with "allCount"
		// set to the total match count. pageCount defaults to 500 and pageIndex to 1.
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
		if (!"".equals(search)) {
			where += " and (ih.c_manunum like '%" + search.replace("'", "''") + "%' or id.c_instocknum like '%"
					+ search.replace("'", "''") + "%' " + ")";
		}
		try {
			dbManipulation = new DBManipulation1("usr");
			// The first row of the page is pageCount*(pageIndex-1)+1; page 2 of 500 starts at 501.
			int startCount = pageCount * (pageIndex - 1) + 1;
			// Supplier and manufacture detail are outer-joined in the *= and =* form, so instock
			// lines without them still appear.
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
			// The loop also stops after pageCount rows.
			for (Iterator it = al_Tmp.iterator(); it.hasNext() && count < pageCount;) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				// The bill date keeps its first 10 characters, and the 1900-01-01 timestamp
				// becomes empty.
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
				// Quantity, price and amount equal to "0E-8" are stored as the Double 0.0; other
				// values keep their type.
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
			// count is overwritten with the total from the count query, so allCount is the total,
			// not the page size.
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				ArrayList al = (ArrayList) it.next();
				count = Integer.parseInt((String) al.get(0));
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "getInstock()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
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
		// Renders a page of notice headers with filters, role-based visibility, and paging. The
		// XML includes a link cell that opens each notice and a sysflag setting for system
		// administrators.
		EntUsrSesBean entUsrSes = new EntUsrSesBean();
		StringBuffer strXML = new StringBuffer("");
		String strSql = "";
		DBManipulation1 dbManipulation = null;
		try {
			// Filter values must be empty strings, not null, to be skipped: status, helpmark,
			// bdate and edate are compared with "" and a null value ends up as the text "null" or
			// throws.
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
			// pageCount defaults to 0, which later takes the user's default page size.
			int pageCount = Integer.parseInt((obj.get("pageCount") == null ? "0" : obj.get("pageCount")).toString());
			int pageIndex = Integer.parseInt((obj.get("pageIndex") == null ? "1" : obj.get("pageIndex")).toString());
			dbManipulation = new DBManipulation1("usr", tenantID);

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");// 获取用户语言
			language = Utils.nullToDefault(language, "zh-cn");
			// 判断该用户是否为采购控制员
			String splcontrolflag = "N";
			// The group member list has three entries per member, with the user id at every index
			// divisible by 3.
			Vector vor = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "splcontroller", new Character('U'));
			for (int h = 0; h < vor.size(); h++) {
				if (h % 3 == 0 && vor.get(h).toString().trim().equals(usr_id)) {
					splcontrolflag = "Y";
					break;
				}
			}
			// Department administrator flag 采购管理部管理模式
			String dptadminflag = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			// PURADMINMODE "T" limits the list to the user's own notices. "M" limits it to the
			// staff of the departments the user manages, or to the user's own notices when there
			// are none. Purchasing controllers see every notice.
			dptadminflag = Utils.nullToSpace(dptadminflag);

			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			String dptcod = "";
			if (dptadminflag.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, usrnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}
			String stfnumS = "''";
			String stfnamS = "''";
			if (!"Y".equals(splcontrolflag)) {
				// The operator filter uses stfcod, the caller's staff code.
				if ("T".equals(dptadminflag) || ("M".equals(dptadminflag) && alDptcod.size() == 0)) {
					strwhere += " and (ah.c_operator='" + String.valueOf(stfcod).replace("'", "''") + "')";
				} else if (("M".equals(dptadminflag) && alDptcod.size() > 0) || "M".equals(dptadminflag)) {
					// stfnumS starts with '' so the IN list is never empty, and each department
					// adds its staff list after a comma.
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
			// sysflag is only reported to the page; it does not change the filters.
			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));
			for (int h = 0; h < vt.size(); h++) {
				if (h % 3 == 0 && vt.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}
			if (!"".equals(status))
				strwhere += "and ah.c_status='" + String.valueOf(status).replace("'", "''") + "' ";
			if (splnum != null && !"".equals(splnum))
				strwhere += "and ah.c_splnum='" + String.valueOf(splnum).replace("'", "''") + "' ";
			if (!"".equals(helpmark))
				strwhere += " and (lower(isnull(ah.c_addedtaxinformnum,'')) like lower('%"
						+ Utils.specCharInSQL(helpmark) + "%')" + " or lower(isnull(ah.c_addedtaxinvoice,'')) like lower('%"
						+ Utils.specCharInSQL(helpmark) + "%') ) ";
			// The date range applies to the invoice date, not to the bill date.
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

			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}
			// Eleven list columns. Those named without "c_" are computed by subqueries, and the
			// rest are header columns.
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
			// In "en-us" the English labels replace the Chinese ones; a subquery or a plain column
			// name is added to the select list for each entry.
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
			// The count uses the same filters without paging.
			String strSql1 = "select count(*) from tbt_addedtaxinformh as ah where 1=1 " + strwhere;

			// 设置翻页与条数
			ArrayList list1 = dbManipulation.execSQL(strSql1, 1);
			Iterator count_it = list1.iterator();
			int allCount = 0;
			if (count_it.hasNext()) {
				list1 = (ArrayList) count_it.next();
				String allc = (String) list1.get(0);
				allCount = Integer.parseInt(allc);
			}

			// 填充数据
			ArrayList allTmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			// Each row id is the notice number, escaped for XML.
			if (allTmp != null) {
				for (int i = 0; i < allTmp.size(); i++) {
					ArrayList tmp = (ArrayList) allTmp.get(i);
					String id = tmp.get(0).toString();
					strXML.append("<row id=\"" + Utils.specialCharForXml(id) + "\">");
					strXML.append("<cell>0</cell>");
					for (int j = 0; j < tmp.size(); j++) {
						String str = (tmp.get(j) == null ? "" : tmp.get(j).toString().trim());
						// The notice number cell holds an escaped anchor whose click handler
						// receives the number through escapeForJsString, so quotes in the number
						// cannot end the JavaScript string.
						if (colnum_sql[j].equals("c_addedtaxinformnum")) { // 根据开票通知单号进行跳转
							strXML.append("<cell>"
									+ Utils.specialCharForXml("<a href=\"#\" onClick='openUpd(\""
											+ escapeForJsString(tmp.get(j).toString().trim()) + "\")'>"
											+ Utils.specialCharForXml(id) + "</a>") + "</cell>");
						} else if (colnum_sql[j].equals("invoiceAmt")) {
							// toPlainString drops exponent notation, so "1.5E+3" shows as "1500".
							str = new BigDecimal(tmp.get(j).toString().trim()).toPlainString();
							strXML.append("<cell>" + str + "</cell>");
						} else if (colnum_sql[j].equals("c_status")) {
							// Status codes map to labels as in getBeldaTiaList; any code other
							// than 0, 2, 7, 8 or 9 shows Entry.
							if (language.equals("en-us")) {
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
			// The settings block sits inside the grid metadata here, unlike in getInstockList.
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
				// Each UTF-16 char is escaped on its own, so a character outside the BMP becomes
				// two escapes.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
     * 获得发票信息通知列表数据
     * StringBuffer
     * @throws EJBException
     */
	public StringBuffer getInvoeList(Map<String,Object> params) throws EJBException {
		// Renders one page of shipment lines not fully invoiced on status-2 shipments, with
		// supplier names and codes folded by list(distinct). A count and the paging settings are
		// included. Errors are logged and the XML built so far is returned.
		StringBuffer strXML = new StringBuffer("");
		
		String strSql = "";
		String strWhere = "";
		
		DBManipulation1 dbManipulation = null;
		
		try {
			//获取语言和ID
			String language = "";
			String usr_id = "";
			String tenantID = "";
			
			//获取参数
			String helpmark = params.get("helpmark") == null ? "" : params.get("helpmark").toString().trim();
			// Missing paging values default to 100 rows and page 1; 0 rows takes the resolved
			// default page size.
			if (helpmark == null) helpmark = "";
			usr_id=params.get("usr_id")==null? "":params.get("usr_id").toString().trim();
			tenantID=params.get("tenantID")==null? "":params.get("tenantID").toString().trim();
			int pageCount =Integer.parseInt((params.get("pageCount")==null? "100":params.get("pageCount")).toString());
			int pageIndex =Integer.parseInt((params.get("pageIndex")==null? "1":params.get("pageIndex")).toString());
			
			dbManipulation = new DBManipulation1("usr",tenantID);
	
			language= optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
	
			// The search text is matched anywhere in the shipment, contract or manufacture number.
			if(!"".equals(helpmark)){
				//单引号转义，防止SQL注入
				String likeValue = helpmark.replace("'", "''");
				strWhere += " and (sc.c_shipmentnum like '%" + likeValue + "%' or sc.c_contractnum like '%"+likeValue+"%' or sc.c_manuno like '%"+likeValue+"%'"+")"; //合并查询
			}
			
	        String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");//获得默认每页行数
	        optValue= Utils.nullToDefault(optValue, "20");//若为空，则默认为20
	        
	        String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERPAG");//获得每页行数的可选列表
	        optValue2= Utils.nullToDefault(optValue2, "5;10;20;50;100");
	        StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
	        ArrayList al1 = new ArrayList();
	        while (stToken2.hasMoreTokens()==true){
	        	al1.add(stToken2.nextToken());
	        }
	        boolean Pflag = false;
	        for (int k=0;k<al1.size();k++){
	        	if (al1.get(k).toString().trim().equals(optValue)) {
	        		Pflag = true;
	        		break;
	        	}
	        }
	        
	        //若默认行数不在可选列表中，则取列表第一个值
	        if (Pflag==false){
	        	stToken2 = new StringTokenizer(optValue2,";");
	        	optValue = stToken2.nextToken();
	        }

			if(pageCount==0){
				pageCount=Integer.parseInt(optValue);
			}

			// The inner query pages with top and start at, and the outer query sorts the page by
			// export date and shipment number.
			strSql = "select * from (select top " + pageCount + " start at " + ((pageCount * (pageIndex - 1)) + 1)
					  + " sc.c_seqno,sc.c_shipmentnum,sc.c_contractnum,"
					  + "sc.c_manuno,sh.c_exportdate,sc.c_goonum, sc.c_gooname,sc.c_otherqty,"
					  + "list(distinct(sd.c_splnam)) as c_splnam ,list(distinct(sd.c_splnum)) as c_splnum  "
					  + " from tbt_shipmentd as sc left join "
					  + "tbt_shipmenth as sh "
					  + "on sc.c_shipmentnum = sh.c_shipmentnum "
					  + "left join  "
					  + "tbt_manufactureh as tm "
					  + " on sc.c_manuno = tm.c_manunum "
					  + "left join tba_splcod as sd "
					  + "on tm.c_splnum = "
					  + "sd.c_splnum "
					  + "where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) "
					  + "and sh.c_status = '2' "
					  + strWhere
					  + "group by sc.c_shipmentnum,sc.c_contractnum,sc.c_manuno,sh.c_exportdate,sc.c_goonum, "
					  + "sc.c_gooname,sc.c_otherqty,sc.c_seqno order by sh.c_exportdate desc) as tt order by tt.c_exportdate desc,tt.c_shipmentnum desc";
			// The count applies the same joins and filters but without the grouping, so it counts
			// detail lines.
			String strSql1 = 
				"select count(1) from tbt_shipmentd as sc left join "
				+ "tbt_shipmenth as sh "
				+ "on sc.c_shipmentnum = sh.c_shipmentnum "
				+ "left join  "
				+ "tbt_manufactureh as tm "
				+ " on sc.c_manuno = tm.c_manunum "
				+ "left join tba_splcod as sd "
				+ "on tm.c_splnum = "
				+ "sd.c_splnum "
				+ "where isnull(sc.c_invoiceqty,0) < isnull(sc.c_otherqty,0) "
				+ "and sh.c_status = '2' "
				+ strWhere;
			
			ArrayList list1 = dbManipulation.execSQL(strSql1,1);
			Iterator count_it = list1.iterator();
			String allc ="";
			int  allCount = 0;
			if(count_it.hasNext()){
				list1 = (ArrayList)(count_it.next());
				allc = (String)list1.get(0);
				allCount = Integer.parseInt(allc);
			}

			
			strXML.append("<root>");
        	strXML.append("<metadata category=\"page\">");
        	strXML.append("<item name=\"title\">开票通知</item>");
        	strXML.append("</metadata>");
        	strXML.append("<metadata category=\"form\">");
        	
        	strXML.append("</metadata>");
        	strXML.append("<metadata category=\"grid\">");
        	strXML.append("<rows name=\"grid1\">");
        	strXML.append("<head>");
        	// In English the supplier name column is hidden; in Chinese it is shown.
        	if (language.equals("en-us")) {
        		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Check</column>");
        		strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_seqno\" align=\"center\" sort=\"str\" width=\"100\">Seq No.</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_shipmentnum\" align=\"center\" sort=\"str\" width=\"100\">Shipment No.</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_contractnum\" align=\"center\" sort=\"str\" width=\"100\">Contract No.</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_manunum\" align=\"center\" sort=\"str\" width=\"100\">Purchasing order No.</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_exportdate\" align=\"center\" sort=\"str\" width=\"100\">Export Date</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_goonum\" align=\"center\" sort=\"str\" width=\"100\">Good No.</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_goonam\" align=\"center\" sort=\"str\" width=\"100\">Good Name</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_qty\" align=\"center\" sort=\"str\" width=\"100\">Number</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_splnam\" align=\"center\" sort=\"str\" width=\"100\">Supplier</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_splnum\" align=\"center\" sort=\"str\" width=\"100\">Supplier Code</column>");
        	}
        	
        	else {
        		strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
        		strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_seqno\" align=\"center\" sort=\"str\" width=\"100\">序号</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_shipmentnum\" align=\"center\" sort=\"str\" width=\"100\">发票号</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_contractnum\" align=\"center\" sort=\"str\" width=\"100\">合同号</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_manunum\" align=\"center\" sort=\"str\" width=\"100\">采购订单号</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_exportdate\" align=\"center\" sort=\"str\" width=\"100\">出口日期</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_goonum\" align=\"center\" sort=\"str\" width=\"100\">产品代码</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_goonam\" align=\"center\" sort=\"str\" width=\"100\">中文品名</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_qty\" align=\"center\" sort=\"str\" width=\"100\">数量</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"false\" id=\"c_splnam\" align=\"center\" sort=\"str\" width=\"100\">供应商</column>");
            	strXML.append("<column type=\"ro\" hideFlag=\"true\" id=\"c_splnum\" align=\"center\" sort=\"str\" width=\"100\">供应商代码</column>");
        	}
	    	strXML.append("<settings>");
        	strXML.append("<colwidth>px</colwidth>");
        	strXML.append("</settings>");
        	strXML.append("</head>");
        	 
        	
        	// Ten columns per row: sequence number, shipment, contract, manufacture number, export
        	// date, goods number and name, quantity, supplier names and supplier codes.
        	ArrayList allTmp = dbManipulation.execSQL(strSql,10);
        	if (allTmp != null) {
        		for(int i=0;i<allTmp.size();i++){
	            	ArrayList tmp = (ArrayList)allTmp.get(i);
	            	String id=tmp.get(0).toString();
	            	strXML.append("<row id=\"" + id + "\">");
	            	strXML.append("<cell>0</cell>");
	            	for(int j=0;j<tmp.size();j++){
	        			// Every & is removed from values before they are escaped.
	        			String str=(tmp.get(j)==null? "":tmp.get(j).toString().trim().replace("&", ""));
	        			if(j==4 && str.length()>10){
	        				if (str.equals("1900-01-01 00:00:00.0")) str="";
	        				else str=str.substring(0,10);
	        			}
	        			strXML.append("<cell>" + Utils.specialCharForXml(str) + "</cell>");
	            	}
	        		strXML.append("</row>");
				}
        	}


        	strXML.append("</rows>");
        	strXML.append("</metadata>");
        	strXML.append("<setting>");
        	strXML.append("<item name=\"pageCount\">" +pageCount+ "</item>");
        	strXML.append("<item name=\"pageIndex\">" +pageIndex+ "</item>");
        	strXML.append("<item name=\"pageCountList\">" +optValue2+ "</item>");
        	strXML.append("<item name=\"allCount\">" +allCount+ "</item>");
        	strXML.append("</setting>");
        	strXML.append("</root>");

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("BeldaTiaSesBean-->getInstockList-->strSql="
					+ strSql);
			log.writeLog("ERROR","","","BeldaTiaSesBean","getInstockList()",ex.getMessage());
			// The error is logged under getInstockList names and the partial XML is returned.
			ExceptionHandle.exceptionHandle(3, ex.getMessage());
		} finally {
    		try {
    			dbManipulation.disConnect();
    		} catch(Exception ex) {
    		}
    	}
    	return strXML;
	}
	
	
	/**
	 * 增值税信息通知各种类型的开票数
	 * 
	 */
	public String[] getCount() {
    	DBManipulation1 dbManipulation = null;
    	String sql = "";
    	// Seven counts: [0] all notices in statuses 1, 2, 0, 7, 8 and 9, then [1] status 1, [2]
    	// status 7, [3] status 8, [4] status 9, [5] status 2 and [6] status 0. Entries stay "0"
    	// when a query yields nothing or an error stops the method early.
    	String[] counts={"0","0","0","0","0","0","0"};
    	
    	try{
    		dbManipulation = new DBManipulation1("usr");

    		List li = null;
    		//全部增值税信息通知单
    		sql = "select count(1) from tbt_addedtaxinformh where c_status in('1','2','0','7','8','9')";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[0] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[0] = "0";
    		}
    		
    		//新增增值税信息通知单
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '1'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[1] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[1] = "0";
    		}
    		
    		
    		//已接收增值税信息通知单
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '7'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[2] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[2] = "0";
    		}

    		//已完成增值税信息通知单
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '8'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[3] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[3] = "0";
    		}

    		//已废弃增值税信息通知单
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '9'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[4] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[4] = "0";
    		}

    		//已发布
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '2'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[5] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[5] = "0";
    		}
    		//未发布
    		sql = "select count(1) from tbt_addedtaxinformh where c_status = '0'";
    		li = dbManipulation.execSQL(sql,1);
    		if(li!=null && li.size()>0){
    			counts[6] = ((ArrayList)(li.get(0))).get(0).toString();
    		} else {
    			counts[6] = "0";
    		}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		System.out.println("BeldaTiaSesBean-->getCount-->sql="+sql);
    		log.writeLog("ERROR","","","BeldaTiaSesBean","getCount()",ex.getMessage());
			ExceptionHandle.exceptionHandle(3, ex.getMessage());
    	} finally{
    		try	{		
	 		    dbManipulation.disConnect(); }		 	   
	 		catch( Exception ex ){
	 		}
    	}
    	
    	return counts;
	}

	/**
	 * Builds the base-form XML of an existing notice from the open fields of module Addedtax_Set.
	 * One query reads the values for all fields, and then one item is written per field with input
	 * type, validation, visibility and edit flags.
	 */
	public StringBuffer getAddedtaxhForXml(String dbURL, String usr_id,
			String addedtaxinformnum) {
		StringBuffer strXML = new StringBuffer();
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String value = "";

		try {
			// The tenant id from dbURL is used for options, the connection, the module fields and
			// the code lists.
			dbURL = Utils.getTenantID(dbURL);
			ArrayList getForm = new ArrayList();
			String lang = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
			lang = Utils.nullToDefault(lang, "zh-cn");

			dbManipulation = new DBManipulation1("usr", dbURL);

			// Only fields whose c_openflg is "Y" or "1" take part, in c_ord order.
			String ln = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')";
			getForm = modSes.getColPrpViaModNum(dbURL, "Addedtax_Set", "c_ord",
					"total", ln, "");

			String coldftnam = "";
			String colcurnam = "";
			String c_colenam = "";
			String dsplbl = "";
			String editflg = "";
			String length = "";
			String colnum = "";
			String inputtyp = "";
			String datatyp = "";
			String mainflg = "";
			String tag = "";
			String vType = "";
			String sysmustselflg = "";
			String required = "";
			String areasid = "";
			String editable = "";
			String cdslstid = "";
			String type = "";
			String tabnam = "";
			String strLine = "";
			String tabname = "";

			ArrayList listValue = new ArrayList();
			Vector vt = new Vector();
			for (int i = 0; i < getForm.size(); i++) {
				tabnam = ((ArrayList) getForm.get(i)).get(11) == null ? ""
						: ((ArrayList) getForm.get(i)).get(11).toString()
								.trim();
				colnum = ((ArrayList) getForm.get(i)).get(12) == null ? ""
						: ((ArrayList) getForm.get(i)).get(12).toString()
								.trim();

				// c_invoiceamt is selected as an empty literal, while c_splnam and c_operator are
				// read through subqueries that give names; any other field is read as
				// table.column.
				if (colnum.equals("c_invoiceamt")) {
					// 发票金额需要特殊处理
					strLine = strLine + "''" + ",";
				} else if (colnum.equals("c_splnam")) {
					// 供应商名称需要特殊处理
					strLine = strLine
							+ "(select c_splnam from tba_splcod where c_splnum = tbt_addedtaxinformh.c_splnum) as c_splnam"
							+ ",";
				} else if (colnum.equals("c_operator")) {
					// 操作人名称需要特殊处理
					strLine = strLine
							+ "(select c_stfnam from ta_stfcod where c_stfnum = tbt_addedtaxinformh.c_operator) as operator"
							+ ",";
				} else {
					strLine = strLine + tabnam + "." + colnum + ",";
				}

				// Each field's table is added once, in first-seen order, to build the FROM list.
				if (!vt.contains(tabnam)) {
					vt.add(tabnam);
				}
			}
			// 去掉查询字段最后的逗号
			strLine = strLine.substring(0, strLine.length() - 1);
			// 去掉 Vector.toString() 两端的方括号，得到逗号分隔的表名
			tabname = vt.toString();
			// Removes the brackets of Vector.toString, so "[tbt_addedtaxinformh]" becomes
			// "tbt_addedtaxinformh".
			tabname = tabname.substring(1, tabname.length() - 1);

			String strSql = "select " + strLine + " from " + tabname
					+ " where tbt_addedtaxinformh.c_addedtaxinformnum = '"
					+ Utils.pasteStr(addedtaxinformnum) + "'";
			// One column per form field, so the values line up with the fields by index.
			al_Tmp = dbManipulation.execSQL(strSql, getForm.size());

			// The values of all returned rows are collected in one list. When the notice is
			// missing, the list is empty and the first get(i) below throws, ending in
			// EJBException.
			Iterator it = al_Tmp.iterator();

			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				for (int i = 0; i < al_Tmp2.size(); i++) {
					listValue.add(al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i)
							.toString().trim());
				}
			}

			strXML.append("<metadata category=\"form\" name=\"base-form\" >");

			for (int i = 0; i < getForm.size(); i++) {

				coldftnam = ((ArrayList) getForm.get(i)).get(1) == null ? ""
						: ((ArrayList) getForm.get(i)).get(1).toString().trim();
				colcurnam = ((ArrayList) getForm.get(i)).get(2) == null ? ""
						: ((ArrayList) getForm.get(i)).get(2).toString().trim();
				c_colenam = ((ArrayList) getForm.get(i)).get(21) == null ? ""
						: ((ArrayList) getForm.get(i)).get(21).toString()
								.trim();
				dsplbl = ((ArrayList) getForm.get(i)).get(3) == null ? ""
						: ((ArrayList) getForm.get(i)).get(3).toString().trim();
				colnum = ((ArrayList) getForm.get(i)).get(12) == null ? ""
						: ((ArrayList) getForm.get(i)).get(12).toString()
								.trim();
				sysmustselflg = ((ArrayList) getForm.get(i)).get(14) == null ? ""
						: ((ArrayList) getForm.get(i)).get(14).toString()
								.trim();
				inputtyp = ((ArrayList) getForm.get(i)).get(15) == null ? ""
						: ((ArrayList) getForm.get(i)).get(15).toString()
								.trim();
				datatyp = ((ArrayList) getForm.get(i)).get(16) == null ? ""
						: ((ArrayList) getForm.get(i)).get(16).toString()
								.trim();
				editflg = ((ArrayList) getForm.get(i)).get(17) == null ? ""
						: ((ArrayList) getForm.get(i)).get(17).toString()
								.trim();
				length = ((ArrayList) getForm.get(i)).get(18) == null ? "0"
						: ((ArrayList) getForm.get(i)).get(18).toString()
								.trim();
				mainflg = ((ArrayList) getForm.get(i)).get(20) == null ? "A"
						: ((ArrayList) getForm.get(i)).get(20).toString()
								.trim();
				cdslstid = ((ArrayList) getForm.get(i)).get(22) == null ? ""
						: ((ArrayList) getForm.get(i)).get(22).toString()
								.trim();

				// Input type C is a checkbox, S a select, T a textarea, H a muttextarea, and
				// anything else a text input. A length of "1" picks the long style class.
				if (inputtyp.equals("C")) {
					type = " type=\"checkbox\"";
				} else {
					type = " type=\"text\"";
				}

				if (inputtyp.equals("S")) {
					if (length.equals("1")) {
						tag = " tag=\"select\" classname=\"select-long\"";
					} else {
						tag = " tag=\"select\" classname=\"select\"";
					}
				} else if (inputtyp.equals("T")) {
					tag = " tag=\"textarea\" classname=\"editable area\"";
				} else if (inputtyp.equals("C")) {
					tag = " tag=\"input\"" + type;
				} else if (inputtyp.equals("H")) {
					if (length.equals("1")) {
						tag = " tag=\"muttextarea\" classname=\"editable area\"";
					} else {
						tag = " tag=\"muttextarea\" classname=\"editable text\"";
					}
				} else {
					if (length.equals("1")) {
						tag = " tag=\"input\" " + type
								+ " classname=\"editable text-long\"";
					} else {
						tag = " tag=\"input\" " + type
								+ " classname=\"editable text\"";
					}
				}

				// Data type N adds the numberz validation.
				if (datatyp.equals("N")) {
					vType = " vType=\"numberz\"";
				} else {
					vType = "";
				}

				if (sysmustselflg.equals("Y")) {
					required = " required=\"true\"";
				} else {
					required = " required=\"false\"";
				}

				// A field is hidden (areasid H) unless its display flag is "Y", and read-only
				// unless its edit flag is "Y".
				if (!dsplbl.equals("Y")) {
					areasid = " areasid=\"H\"";
				} else {
					areasid = " areasid=\"0\"";
				}

				if (!editflg.equals("Y")) {
					editable = " editable=\"false\"";
				} else {
					editable = "";
				}

				// In "en-us" the English name replaces the current label when it is set; an empty
				// current label falls back to the default label.
				if (lang.equals("en-us")) {
					if (!c_colenam.equals(""))
						colcurnam = c_colenam;
				}

				// Value i belongs to field i because the select list was built in the same field
				// order.
				value = (listValue.get(i)).toString();

				// The inform and invoice dates are always read-only date items.
				if (colnum.equals("c_informdate")
						|| colnum.equals("c_invoicedate")) {
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + areasid
							+ " editable=\"false\""
							+ " tip=\"date\">");
					// A date starting 1900-01-01 is shown as empty. Otherwise the value is cut to
					// its first 10 characters, for example "2020-03-05 00:00:00" becomes
					// "2020-03-05"; a shorter or empty value is shown as it is.
					if (!value.startsWith("1900-01-01"))
						strXML.append(Utils.specialCharForXml(StringUtils.left(value, 10)));

				} else if (colnum.equals("c_splnam")) {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + areasid
							+ " editable=\"false\" tip=\"list\">");

					strXML.append(Utils.specialCharForXml(value));

				} else if (colnum.equals("c_billdate")) {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + editable + areasid + ">");

					// An empty c_billdate is shown empty.
					strXML.append(Utils.specialCharForXml(StringUtils.left(value, 10)));

				} else if (inputtyp.equals("S")) {// 下拉列表
					// Select options are written as a pipe-separated list, starting with an empty
					// choice. Each entry is the label followed by {value:'label'}, with
					// selected:'selected' on the current value; items A and B with value B give
					// "{value:''}|A{value:'A'}|B{value:'B',selected:'selected'}".
					Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(
							dbURL, cdslstid));
					String tmpdetail = "{value:''}|";
					if (vecterDtl.size() > 0) {
						for (int j = 0; j < vecterDtl.size(); j += 4) {
							tmpdetail = tmpdetail
									+ Utils.specialChar(((String) (vecterDtl
											.get(j + 1))).trim());
							tmpdetail = tmpdetail + "{value:'"
									+ Utils.specialChar(((String) (vecterDtl
											.get(j + 1))).trim()) + "'";
							if (value.equals(((String) (vecterDtl.get(j + 1)))
									.trim())) {
								tmpdetail = tmpdetail + ",selected:'selected'";
							}
							tmpdetail = tmpdetail + "}" + "|";

						}
					}
					// Cuts the trailing "|" left by the loop.
					tmpdetail = tmpdetail.substring(0, tmpdetail.length() - 1);
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + areasid + required + editable + " value=\""
							+ Utils.replaceCharForXml(tmpdetail) + "\">");
				} else if (inputtyp.equals("D")) {// 日期
					// Other date fields are read-only and show the raw value without cutting.
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + " editable=\"false\"" + areasid
							+ " tip=\"date\">");

					strXML.append(Utils.specialCharForXml(value));

				} else {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + editable + areasid + ">");

					strXML.append(Utils.specialCharForXml(value));
				}
				strXML.append("</item>");
			}
			strXML.append("</metadata>");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out
					.println("BeldaTiaSesBean-->getAddedtaxhForXml-->error-->strXML:"
							+ strXML);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getAddedtaxhForXml", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			// The connection is closed only when it was created.
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}

		}

		return strXML;
	}

	/**
	 * Builds the base-form XML for a new notice from the same open fields of module Addedtax_Set
	 * and with the same attribute rules as getAddedtaxhForXml. Instead of stored values, the dates
	 * get today's date, the operator gets stfnam and the number gets the issued notice number;
	 * select items preselect the code list default.
	 */
	public StringBuffer getAddedtaxhForXmlToAdd(String db_url,String usr_id,String stfnam,String addedtaxinformnum){

		StringBuffer	strXML = new StringBuffer("");
		DBManipulation1						dbmanipulation		= null;
		String                              now = "";
		String language ="";
		try {
			// The tenant id from db_url is used for options, the module fields and the code lists.
			db_url		= Utils.getTenantID(db_url);
			ArrayList							altmp				= new ArrayList();
			language = optSesEJB.getOptUsrSet(db_url, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			// Today's date in yyyy-MM-dd fills the inform, invoice and bill date items.
			Date mydate=new Date();
			SimpleDateFormat	formatter	= new SimpleDateFormat("yyyy-MM-dd");
			now = formatter.format(mydate);
			dbmanipulation		= new DBManipulation1("usr",db_url);

			// The same field filter and order as the edit form, so both forms show the same items.
			altmp		= modSes.getColPrpViaModNum(db_url,"Addedtax_Set", "c_ord","total"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')","");

			String coldftnam = "",			colcurnam = "",			c_colenam = "",					dsplbl = "",
			editflg = "",					length = "",			colnum = "", inputtyp="",
			datatyp = "",					mainflg="",tag="",vType="",sysmustselflg="",required="",areasid="",editable="",cdslstid="";

			String type = "";
			strXML.append("<metadata category=\"form\" name=\"base-form\" >");
			for (int i = 0; i < altmp.size(); i++) {
				coldftnam	= ((ArrayList)altmp.get(i)).get(1) == null ? "" : ((ArrayList)altmp.get(i)).get(1).toString().trim();
				colcurnam	= ((ArrayList)altmp.get(i)).get(2) == null ? "" : ((ArrayList)altmp.get(i)).get(2).toString().trim();
				c_colenam	= ((ArrayList)altmp.get(i)).get(21) == null ? "" : ((ArrayList)altmp.get(i)).get(21).toString().trim();
				dsplbl		= ((ArrayList)altmp.get(i)).get(3) == null ? "" : ((ArrayList)altmp.get(i)).get(3).toString().trim();
				colnum		= ((ArrayList)altmp.get(i)).get(12) == null ? "" : ((ArrayList)altmp.get(i)).get(12).toString().trim();
				sysmustselflg		= ((ArrayList)altmp.get(i)).get(14) == null ? "" : ((ArrayList)altmp.get(i)).get(14).toString().trim();
				inputtyp	= ((ArrayList)altmp.get(i)).get(15) == null ? "" : ((ArrayList)altmp.get(i)).get(15).toString().trim();
				datatyp		= ((ArrayList)altmp.get(i)).get(16) == null ? "" : ((ArrayList)altmp.get(i)).get(16).toString().trim();
				editflg		= ((ArrayList)altmp.get(i)).get(17) == null ? "" : ((ArrayList)altmp.get(i)).get(17).toString().trim();
				length	 	= ((ArrayList)altmp.get(i)).get(18) == null ? "0" : ((ArrayList)altmp.get(i)).get(18).toString().trim();
				mainflg		= ((ArrayList)altmp.get(i)).get(20) == null ? "A" : ((ArrayList)altmp.get(i)).get(20).toString().trim();
				cdslstid	= ((ArrayList)altmp.get(i)).get(22) == null ? "" : ((ArrayList)altmp.get(i)).get(22).toString().trim();
				// Input type, validation, visibility and edit flags follow the same rules as
				// getAddedtaxhForXml.
				if (inputtyp.equals("C")) {
					type = " type=\"checkbox\"";
				}else {
					type = " type=\"text\"";
				}

				if (inputtyp.equals("S")) {
					if (length.equals("1")) {
						tag = " tag=\"select\" classname=\"select-long\"";

					}else{
						tag = " tag=\"select\" classname=\"select\"";
					}
				}else if (inputtyp.equals("T")) {
					tag = " tag=\"textarea\" classname=\"editable area\"";
				}else if(inputtyp.equals("C")){
					tag = " tag=\"input\""+type+"";
				}else if (inputtyp.equals("H")){
					if (length.equals("1")) {
						tag = " tag=\"muttextarea\" classname=\"editable area\"";
					}else{
						tag = " tag=\"muttextarea\" classname=\"editable text\"";
					}
				}else {
					if (length.equals("1")) {//long
						tag =  " tag=\"input\" "+type+" classname=\"editable text-long\"";
					}
					else
					{
						tag =  " tag=\"input\" "+type+" classname=\"editable text\"";
					}

				}
				if (datatyp.equals("N")) {
					vType = " vType=\"numberz\"";
				}else {
					vType = "";
				}
				if (sysmustselflg.equals("Y")) {
					required = " required=\"true\"";
				}else{
					required = " required=\"false\"";
				}
				if (!dsplbl.equals("Y")) {//如果部不显示hidden
					areasid = " areasid=\"H\"";
				}else{
					areasid = " areasid=\"0\"";
				}
				if (!editflg.equals("Y")) {
					editable = " editable=\"false\"";
				}else{
					editable = "";
				}

				if (language.equals("en-us") && !c_colenam.equals("")) {
					colcurnam =  c_colenam;
				}
				// The date items are read-only and prefilled with today.
				if(colnum.equals("c_informdate")||colnum.equals("c_invoicedate")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+areasid+" editable=\"false\"" +" tip=\"date\">");
					strXML.append(Utils.specialCharForXml(now));
				}else if(colnum.equals("c_splnam")){
					// The supplier name item is left empty; the new-notice page fills it after a
					// supplier is chosen.
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+areasid+" editable=\"false\"" +" tip=\"list\">");
				}
				else if(colnum.equals("c_operator")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " +tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(stfnam));
				}else if(colnum.equals("c_billdate")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(now));
				}else if(colnum.equals("c_addedtaxinformnum")){
					// The issued number is shown in the c_addedtaxinformnum item.
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(addedtaxinformnum));
				}else if (inputtyp.equals("S")) {
					Vector	vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(db_url,cdslstid));
					// The code list default decides which option is preselected in place of a
					// stored value.
					String strDft = cdsSesEJB.cdsDtlGetLstDft(db_url,cdslstid);

					String tmpdetail = "{value:''}|";
					if(vecterDtl.size() > 0){
						for(int j = 0 ; j < vecterDtl.size() ; j += 4){
							tmpdetail += Utils.specialChar(((String)vecterDtl.get(j+1)).trim()) + "{value:'"+Utils.specialChar(((String)vecterDtl.get(j+1)).trim())+"'";
							if(strDft.equals(((String)vecterDtl.get(j+1)).trim())){
								tmpdetail += ",selected:'selected'";
							}
							tmpdetail += "}|";
						}

					}
					tmpdetail = tmpdetail.substring( 0, tmpdetail.length() - 1 );
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+areasid+""+required+""+editable+" value=\"" + Utils.replaceCharForXml(tmpdetail) + "\">");
				}else if(inputtyp.equals("D")){
					// Date items other than the inform and invoice dates start empty.
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+" editable=\"false\"" +""+areasid+" tip=\"date\">");
				}else{
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");

				}

				strXML.append("</item>");

			}
			strXML.append("</metadata>");

			// Returns the form metadata only; the caller inserts it between the setting block and
			// the grids.
			return strXML;

			}catch(Exception e){
			e.printStackTrace();
			System.out.println("BeldaTiaSesBean-->getAddedtaxhForXml-->error-->strXML:"+strXML);
			log.writeLog("ERROR","","","BeldaTiaSesBean","getAddedtaxhForXml",e.getMessage());
			throw new EJBException(e.getMessage());
		}
		finally {
			try {
				if(dbmanipulation != null)
					dbmanipulation.disConnect();
			} catch (Exception ig) {}
		}
	}

}
