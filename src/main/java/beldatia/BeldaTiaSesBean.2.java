package beldatia;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salecontract.SaleConSesBean;

import trade.baseinfo.TradeflowregBean;

/**
 * Builds the XML page description for a new added-tax invoice notice. The collaborator fields
 * start null; the method dereferences optSesEJB, saleConSes, cdsSesEJB and documentSes, so these
 * must be assigned before it is called.
 */
public class BeldaTiaSesBean
{ 
  Logger log =new Logger();
  SaleConSesBean saleConSes = null;
  CdsSesEJBBean cdsSesEJB = null;
  OptSesEJBBean optSesEJB = null; 
  DocumentSesBean documentSes=null;
  ModSesBean modSes=null;


  /**
   * 生成单个“新增开票通知单”的XML字符串
   * */
  public StringBuffer addOneNewAddedtaxinformnum(String dbURL,String usr_id,String stfnum,String stfnam) throws EJBException
  {
    StringBuffer strXML = new StringBuffer("");
    
    String billdate="";
    String informdate="";
    String invoicedate="";
    String addedtaxinformnum="";
    String readflag="N";
    TradeflowregBean tradeflowregBean = null;
    try
    {
    // A null language setting falls back to "zh-cn", so every branch below sees a non-null value.
    String language=optSesEJB.getOptUsrSet("DBA", usr_id, "LANGUAGEFLG");
	   language=Utils.nullToDefault(language, "zh-cn");  
    	    
    tradeflowregBean = new TradeflowregBean();
    // A null URL is treated as empty so trim cannot fail.
    if(dbURL == null) dbURL = "";
    dbURL = dbURL.trim();

    // Element 0 is a flag and element 1 is the new notice number. A flag of "H" becomes readflag
    // "Y", and anything else becomes "N". A list shorter than two entries ends in the catch block.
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

    Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));

    HashMap  hmPrint=null;
    ArrayList  alPrint=null;
    // These are three template names joined by quote-comma-quote. They only form three quoted
    // values once wrapped in outer single quotes.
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
    
    // With exactly one matching template, its own datasource (column 5), number (0) and name (1)
    // replace the defaults. With zero or several, datasource keeps the combined list and number
    // and name stay empty.
    if(incount==1){     
      datasource=((ArrayList)alPrint.get(0)).get(5).toString().trim();
      documentnum=((ArrayList)alPrint.get(0)).get(0).toString().trim();
      documentname=((ArrayList)alPrint.get(0)).get(1).toString().trim();
    }
      
  	// 流程加载
  	String flowlenth = "";
  	List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id, "beldatia");
  	// flowlenth is "0" for no registered flow, "1" for exactly one, and "N" for more than one.
  	if (list_flow != null && list_flow.size() > 0) {
  		if(list_flow.size() == 1) {
  			flowlenth = "1";
  		}else{
  			flowlenth = "N";
  		}
  	}else {
  		flowlenth = "0";
  	}
  	
	DocumentSesBean documentSesLocal=null;
	documentSesLocal=new DocumentSesBean();
	// modFlag must be non-null here, or equals throws and the whole page fails.
	String modFlag=documentSesLocal.getKpModFlag(addedtaxinformnum);
	HashMap  hmMod=null;
	ArrayList  arraylistMod=null;
		if(modFlag.equals("Y")){
			hmMod=documentSesLocal.getKpDocuments(addedtaxinformnum,usr_id,"K");
			if(hmMod!=null){
				arraylistMod=new ArrayList();
				arraylistMod=(ArrayList)hmMod.get("Record");
			}
   	}
    
    
    strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    strXML.append("<root>");
    strXML.append("<metadata category=\"page\">");
    strXML.append("<item name=\"title\">新增开票通知单</item>");
    strXML.append("</metadata>");
    strXML.append("<setting>");
      strXML.append("<item name=\"readflag\">"+readflag+"</item>");
      strXML.append("<item name=\"status\">"+String.valueOf(1)+"</item>");
      	// 传流程信息
      strXML.append("<item name=\"flowlenth\">"+flowlenth+"</item>");
      
      strXML.append("<item name=\"datasource\">"+datasource+"</item>");
      strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
        strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
        strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
    strXML.append("</setting>");

    // The header block goes between settings and the grid metadata. Moving it changes the element
    // order in the returned document.
    StringBuffer baseXml = getAddedtaxhForXmlToAdd(dbURL, usr_id, stfnam, addedtaxinformnum);
	strXML.append(baseXml);
  

    	//grid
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
    		// The c_unit column is left open so the unit options can be appended inside it. The
    		// tag is closed only after the loop below.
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

		  // jbdw is a flat list with four entries per unit record, and entry k+1 is used as both
		  // option value and text. A size that is not a multiple of four can index past the end on
		  // the last step.
		  if(jbdw.size()>0){
	  			  		for(int k=0;k<jbdw.size();k+=4){
	  			strXML.append("<option value=\""+Utils.replaceCharForXml((((String)jbdw.get(k+1)).trim()))+"\">"+Utils.specialCharForXml((((String)jbdw.get(k+1)).trim()))+"</option>");
	  		}	  		
		  }
    	strXML.append("</column>");
    	
    	String total_column = "";
    	if("zh-cn".equals(language)){
			strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">数量</column>");
			strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">含税价格</column>");
			strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">金额</column>");
			strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">采购单价</column>");
			strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">采购金额</column>");
			// Footer cells line up with grid columns by position: 0 label, 1-7 blank (chk through
			// c_unit), 8 c_qty total, 9 c_price blank, 10 c_amt total. That is 11 cells for 13
			// columns, so c_purPri and c_purAmt get no footer cell.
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

		strXML.append("<settings><colwidth>px</colwidth></settings>");
    	strXML.append("</head>");
    	strXML.append("</rows>");
    	
    	//grid1
    	strXML.append("<rows name=\"grid1\">");
    	strXML.append("<head>");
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
    		// Sixteen footer cells for sixteen columns. Indices 11, 12 and 13 (c_instockqty,
    		// c_uninvoiceqty, c_qty) and 15 (c_amt) are totalled, and 14 (c_price) is left blank.
    		// Adding or moving a column means shifting these cells too.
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
        	
        	
        	
        	// This local shadows the field of the same name, so the field is not used for grid2.
        	ModSesBean modSes=new ModSesBean();

        	 // Each metadata row is a list read by position: 12 column id, 2 current-language
        	 // name, 21 English name, 3 display flag. The arrays below share one index with these
        	 // rows.
        	 ArrayList  arraylist=modSes.getColPrpViaModNum("", "Addedtax3","c_qryord");
            
            // All four arrays have one slot per metadata row. An empty metadata list yields a
            // grid2 with only the counter and checkbox columns.
            String[] colnums=new String[arraylist.size()]; // 列名   
            String[] coldftnams=new String[arraylist.size()];//当前语言的列名 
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
  		   // A null length falls back to "120" rather than an empty string.
  		   c_length =((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
  		   c_table =((ArrayList)arraylist.get(i)).get(11)==null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();
  		   colnums[i] = c_colnum;
  		   // This holds the current-language name (position 2), not the default name at position
  		   // 1.
  		   coldftnams[i] = c_colcurnam;
  		   colenams[i] = c_colenam;
  		   // A display flag of "Y" means shown, so hideFlag is "false". Any other value, including
  		   // empty, hides the column.
  		   if(c_dsplbl.equals("Y")) {
  			   c_dsplbl = "false";
  		   }else {
  			   c_dsplbl = "true";
  		   }
  		   c_dsplbls[i] = c_dsplbl;
  	   }
  	   
  	   
  	 if("zh-cn".equals(language)){
	        	strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
	        	strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>"); 
	    		for(int k=0;k<colnums.length;k++){
	   				if(colnums[k].equals("c_otherunit")){
	    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+coldftnams[k]);
	  		  		if(jbdw.size()>0){
 			  		for(int z=0;z<jbdw.size();z+=4){
		  			strXML.append("<option value=\""+Utils.replaceCharForXml((((String)jbdw.get(z+1)).trim()))+"\">"+Utils.specialCharForXml((((String)jbdw.get(z+1)).trim()))+"</option>");
			  		}
		    		}
		    		strXML.append("</column>");
		   		}else if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_cpstamt")||colnums[k].equals("c_price")||colnums[k].equals("c_otherprice")||colnums[k].equals("c_cpstamt")){
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
	    		}else{
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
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
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
	    		}else{
	    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
	    		}
	    	}
    	}
    	
	  	   
	  	 // The grid2 footer is built to match the columns emitted above: two leading cells for
	  	 // cntr and chk, then one cell per metadata row in the same order. Only the exact value
	  	 // "en-us" gets the English label here, while the headers use English for anything other
	  	 // than "zh-cn".
	  	 if(language.equals("en-us"))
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
	       // This drops the trailing comma. The string always holds at least the two leading
	       // cells, so it is never empty here.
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
  	System.out.println("BeldaTiaSesBean-->addOneNewAddedtaxinformnum-->error-->strXML:"+ strXML);
    log.writeLog("ERROR","","","BeldaTiaSesBean","addOneNewAddedtaxinformnum",ex.getMessage());
    throw new EJBException(ex.getMessage());
  }
}  
}
