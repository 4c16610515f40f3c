package beldatia;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * The method reads cdsSesEJB, optSesEJB and documentSes directly, and all three start as null, so
 * they must be assigned before getOneNewAddedtaxinformnum is called. The modSes field is not read
 * here; the method makes its own ModSesBean.
 */
public class BeldaTiaSesBean {
	Logger log = new Logger();
    
    CdsSesEJBBean cdsSesEJB = null;
    OptSesEJBBean optSesEJB = null;
    DocumentSesBean documentSes = null;
    ModSesBean modSes = null;
       
    /**
     * 获取开票通知单及其明细信息集合的XML
     * @param dbURL 主数据源
     * @param addedtaxinformnum String 开票通知单号
     * @return StringBuffer xml
     * @throws EJBException
     */
    public StringBuffer getOneNewAddedtaxinformnum(String dbURL,String usr_id,String addedtaxinformnum)throws EJBException {    	
    	// Output order is root, then page metadata, then setting, then the header XML, then one
    	// grid metadata that wraps three rows blocks: grid (shipment lines), grid1 (stock-in
    	// lines) and grid2 (invoice lines). The page reads these blocks by name.
    	StringBuffer strXML = new StringBuffer("");
    	TradeflowregBean tradeflowregBean=null;
    	HashMap hm=null;
    	try{   
    		
    		// The user's LANGUAGEFLG setting picks the labels. Only "zh-cn" gets Chinese headers;
    		// any other value, or none after the default, gets English ones.
    		String language = optSesEJB.getOptUsrSet("DBA",usr_id,"LANGUAGEFLG");//查询人员设置bean里面查询
    		language = Utils.nullToDefault(language, "zh-cn");
    		// A null source becomes "" before trim, so the option lookups below never see null.
    		if(dbURL==null){dbURL="";}
    		dbURL=dbURL.trim();
    		tradeflowregBean = new TradeflowregBean(); //define the businessBean
    		
    		
    		AddedtaxinformhBean addedtaxinformhBean=null;
    		hm= getOneAddedtaxinformh(addedtaxinformnum);	
    		if(hm!=null){
    			addedtaxinformhBean= (AddedtaxinformhBean) hm.get("Record");
    		}		 
    		StringBuffer baseXml=getAddedtaxhForXml(dbURL,usr_id,addedtaxinformnum);
    		
    		//* 审核通过时是否可以修改
    		String isupdateapprove = optSesEJB.getOptVal("","ISUPDATEAPPROVE");
    		isupdateapprove= Utils.nullToDefault(isupdateapprove, "N");  
    		
    		//判断是否允许打回重做
    		 String billreworkset = "";
 		     billreworkset = optSesEJB.getOptVal(dbURL,"BILLREWORKSET");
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
			// The four template names are joined with quote-comma-quote, so wrapping the whole
			// value in one pair of single quotes gives four quoted names.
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

			String flowlenth="";
			List list_flow=tradeflowregBean.getFlowListbystfnum(usr_id, "beldatia");
			// Page flag values are "0" for no flow, "1" for a single flow and "N" for several
			// flows registered for this user and module.
			if(list_flow!=null&&list_flow.size()>0){
				if(list_flow.size()==1){
					flowlenth="1";  //单流程
				}else{
					flowlenth="N";  //多流程
				}
			}else{
				flowlenth="0";  //没有流程		
			}
			// The code list is flat, four values per entry. The unit dropdowns read only the
			// second value of each entry (k + 1) as both option value and label, so the list
			// length is assumed to be a multiple of four.
			Vector jbdw =new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0022"));
			
			DocumentSesBean  documentSesLocal=null;
		    documentSesLocal= new DocumentSesBean();
			String modFlag=documentSesLocal.getKpModFlag(addedtaxinformnum);
			ArrayList arraylistMod=null;
			HashMap hmMod=null; 
			if(modFlag.equals("Y")){
				hmMod=documentSesLocal.getKpDocuments(addedtaxinformnum, usr_id, "K");
				if(hmMod!=null){
					arraylistMod=new ArrayList();
					arraylistMod=(ArrayList) hmMod.get("Record");
				}
			}		
						
			//固定部分-begin	--------------------------------------------------------------------------
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        strXML.append("<root>");
	        //页面属性
	        strXML.append("<metadata category=\"page\">");
		    strXML.append("<item name=\"title\">"+"编辑开票通知单"+"</item>");
		    strXML.append("</metadata>");

		    //页面一般配置 
		    strXML.append("<setting>");
		    strXML.append("<item name=\"readflag\">N</item>");  //readflag=Y 表示只读； 缺省为N可修改
		    strXML.append("<item name=\"status\">"+String.valueOf(addedtaxinformhBean.getStatus())+"</item>");
		    strXML.append("<item name=\"flowlenth\">"+flowlenth+"</item>");
		    strXML.append("<item name=\"isupdateapprove\">"+Utils.specialCharForXml(isupdateapprove)+"</item>");
		    strXML.append("<item name=\"BILLREWORKSET\">"+Utils.specialCharForXml(billreworkset)+"</item>");
		    
			strXML.append("<item name=\"datasource\">"+datasource+"</item>"); 	  //数据源
		    strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>"); 	  //模板号
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>"); 	  //模板个数
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>"); 	  //模板名称
			
		    strXML.append("</setting>");		
		    //固定部分-end--------------------------------------------------------------------------
	        strXML.append(baseXml);

		    //表格基本配置(1)
		    strXML.append("<metadata category=\"grid\">");//表格属性
		   
		    //表格基本配置(2)
		    strXML.append("<rows name=\"grid\">");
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
			    	// This column tag is left open on purpose so the unit options can go inside
			    	// it. The shared close below ends it for both languages.
			    	strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">"+"计价单位"); 	
				    }else{
				    	strXML.append("<column id=\"c_orseqno\"  hideFlag=\"true\" type=\"ed\" sort=\"str\" width=\"120\">"+"Origin NO."+"</column>");		    	
				    	strXML.append("<column id=\"c_shipmentnum\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">"+"Bill NO."+"</column>");
				    	strXML.append("<column id=\"c_goonum\"  hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"120\">"+"Product NO."+"</column>");
						strXML.append("<column id=\"c_gooname\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"Product Name"+"</column>");		    	
			    		strXML.append("<column id=\"c_standard\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"120\">"+"Product Standard"+"</column>");		
			    		strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"co\" sort=\"str\" width=\"80\">"+"Unit"); 			    	
					   }
			    	if(jbdw.size() > 0){
						for(int k = 0; k < jbdw.size();k = k + 4){
							strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(k + 1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(k + 1)).trim())+"</option>" );
						}
					}
					// Closes the c_unit column opened in either language branch, whether or not
					// any options were added.
					strXML.append("</column>");		    		    	
		    	
		    	String total_column="";
		    	if(("zh-cn").equals(language)){	    			 
			    	strXML.append("<column id=\"c_qty\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"数量"+"</column>");
			    	strXML.append("<column id=\"c_price\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"含税价格"+"</column>");
			    	strXML.append("<column id=\"c_amt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"金额"+"</column>");
			    	strXML.append("<column id=\"c_purPri\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"采购单价"+"</column>"); 
			    	strXML.append("<column id=\"c_purAmt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"70\">"+"采购金额"+"</column>"); 
			    	// The footer has one comma-separated cell per column from the left. Here there
			    	// are 11 cells: the label under cntr, blanks through c_unit, a sum under
			    	// c_qty, a blank under c_price and a sum under c_amt. The two purchase columns
			    	// get no footer cell.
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
		    Vector vcd=null;
		    if(hm!=null){
		       vcd = (Vector) hm.get("vct");
			}
			// allCount comes back as text. Rows are read by index up to that count, so vct must
			// hold at least that many entries.
			int cnt = Integer.parseInt((String) hm.get("allCount"));
			if(cnt>0){		
			for (int i = 0; i < cnt; i++) {  						
				ArrayList al = (ArrayList) vcd.get(i);//明细行				
				if (al!=null){
					 //行明细
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						strXML.append("<cell></cell>");//checkbox		
						strXML.append("<cell>"+"0"+"</cell>");//hideFlag用
						for(int j=1;j<al.size();j++){ 
							// Null values become empty cells, and every value is escaped for XML.
							strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
						}												
					 //结束行明细						
					 strXML.append("</row>");						
					}					
				}
			}	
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
				       // This gives 16 cells for the 16 grid1 columns. Sums fall under
				       // c_instockqty, c_uninvoiceqty, c_qty and c_amt, and c_price gets a blank.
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
					strXML.append("<head>");
					  
					//查询字段整理	
					ModSesBean modSes = new ModSesBean(); 
					//取得模块字段属性
				    ArrayList arraylist = modSes.getColPrpViaModNum("","Addedtax3","c_qryord");	
				    String[] colnums = new String[arraylist.size()];
				    String[] coldftnams = new String[arraylist.size()];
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
				    	// Headers use the current name (index 2), not the default name (index 1),
				    	// even though the array is named for the default.
				    	coldftnams[i] = c_colcurnam;
				    	colenams[i] = c_colenam;
				    	// A display flag of "Y" shows the column. Any other value, including
				    	// empty, hides it.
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

					    	for(int k = 0; k < colnums.length;k++){
					    		// Only c_otherunit becomes a dropdown with unit options and uses
					    		// the English field name outside "zh-cn". All other grid2 columns
					    		// show the current name in both languages.
					    		if(colnums[k].equals("c_otherunit")){
					    			if ("zh-cn".equals(language)){
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+coldftnams[k]);	
						    		}else{
						    			strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"co\" sort=\"str\" width=\"80\">"+colenams[k]);	
						    		}
						    		if(jbdw.size() > 0){
									for(int z = 0; z < jbdw.size();z = z + 4){
										strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(z + 1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(z + 1)).trim())+"</option>" );
									}
									strXML.append("</column>");	
						    		}
					    		}else if(colnums[k].equals("c_qty")||colnums[k].equals("c_amt")||colnums[k].equals("c_costprice")||colnums[k].equals("c_cpstamt")
					    				||colnums[k].equals("c_price")||colnums[k].equals("c_otherprice")||colnums[k].equals("c_cpstamt")){
					    			if ("zh-cn".equals(language)){
					  					strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
					  				}else{
					  					strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
					  				}
					    		}else {
					    			if ("zh-cn".equals(language)){
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
					    			}else{
					    				strXML.append("<column id=\""+colnums[k]+"\"  hideFlag=\""+c_dsplbls[k]+"\" type=\"ed\" sort=\"str\" width=\"120\">"+coldftnams[k]+"</column>");
						    		}
					     		}				
					    	}				    							   
					    	// The footer label here switches only on "en-us", while the headers
					    	// switch on "zh-cn". For example, a user set to "en-gb" gets English
					    	// headers with the Chinese total label.
					    	if(language.equals("en-us"))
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
					    	// Drops the trailing comma. The prefix always ends in a comma, so this
					    	// cut works even when the module returns no fields.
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
						// Closes the grid metadata opened before the first rows block, which wraps
						// all three grids.
						strXML.append("</metadata>");

			       	strXML.append("</root>");
					return strXML;
			
	   }catch(Exception ex){
		   // Any failure, including a missing header record, is printed with the XML built so far
		   // and rethrown as EJBException carrying only the message text.
		   System.out.println("BeldaTiaSesBean-->getOneNewAddedtaxinformnum-->error-->strXML:"+strXML);
		   log.writeLog("ERROR","", "", "BeldaTiaSesBean", "getOneNewAddedtaxinformnum", ex.getMessage());
		   throw new EJBException(ex.getMessage());
	       }
	}
	}
