package beldatia;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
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
 * 
 * BeldaTiaSesBean.java
 * <p>
 * Description: 临时增值税申请单
 * </p>
 */

public class BeldaTiaSesBean  {
	Logger log = new Logger();
	/**
	 * These session beans start as null and must be assigned before addOneNewAddedtaxinformnum
	 * runs, since it calls saleConSes, cdsSesEJB, optSesEJB and documentSes without checking them.
	 */
	SaleConSesBean saleConSes = null;
	CdsSesEJBBean cdsSesEJB = null;
	OptSesEJBBean optSesEJB = null;
	DocumentSesBean documentSes = null;



	/**
	 *建立一条新临时增值税申请单的号码
	 *
	 * @return XML
	 * @exception EJBException
	 * @param HashMap{dbURL,usr_id,stfnum,stfnam,objmun}
	 */
	public StringBuffer addOneNewAddedtaxinformnum(HashMap ma)throws EJBException{
		// Every key in ma must be present with a non-null value, because toString() is called on
		// each one before the try block. A missing key throws NullPointerException straight to the
		// caller instead of an EJBException.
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
			// When no language is set, it defaults to "zh-cn". Any value other than exactly
			// "zh-cn" produces the English headers.
			String language = optSesEJB.getOptUsrSet("DBA",usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			tradeflowregBean = new TradeflowregBean();
			if(dbURL==null) dbURL = "";
			dbURL = dbURL.trim();
			//取得新的临时增值税申请单号
			Vector vc = saleConSes.getBillNumSe("Addedtmnum");
			// Index 0 of the returned vector is a flag and index 1 is the new number. The flag "H"
			// becomes readflag "Y", and any other value becomes "N".
			addedtaxinformnum = (String)vc.get(1);
			readflag=(String)vc.get(0);
			if(readflag.equals("H")) readflag="Y";
			else readflag="N";
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Both dates come from the same Date object, so they are always the same day in
			// yyyy-MM-dd form, even when the call runs across midnight.
			billdate = sdFormat.format(date);
			informdate = sdFormat.format(date);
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
				// In a template row, index 5 is the source, index 0 the document number and index
				// 1 the document name.
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}
			//判断是否有流程注册,取得流程步骤长度
			String flowlenth = "";
			// flowlenth is "0" when no flow is registered for this user, "1" for exactly one flow,
			// and "N" for more than one.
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
			DocumentSesBean documentSesLocal = null;
			documentSesLocal = new DocumentSesBean();
			String modFlag = documentSesLocal.getKpModFlag(addedtaxinformnum);
			HashMap hmMod = null;
			ArrayList arraylistMod = null;
			if(modFlag.equals("Y")){
				hmMod = documentSesLocal.getKpDocuments(addedtaxinformnum,usr_id,"K");
				if(hmMod!=null){
					arraylistMod = new ArrayList();
					arraylistMod = (ArrayList)hmMod.get("Record");
				}
			}

			String splnum="";
			String splnam = "";
			// When objmun is empty, no supplier lookup is made. splnum and splnam are then sent as
			// empty strings, even though the form marks them as required.
			if(objmun!=null&&!"".equals(objmun)){
			//取供货人的信息
			HashMap splma = getSplCod(objmun);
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
			// A new form is always sent with status 1.
			strXML.append("<item name=\"status\">"+String.valueOf(1)+"</item>");
			strXML.append("<item name=\"flowlenth\">" + flowlenth + "</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\" name=\"base-form\" >");
			strXML.append("<item required = \"true\" name=\"addedtaxinformnum\">" + addedtaxinformnum+ "</item>");
			strXML.append("<item name=\"billdate\">" + billdate + "</item>");//提交日期
			strXML.append("<item name=\"informdate\">" + informdate + "</item>");//通知日期
			strXML.append("<item required = \"true\" name=\"splnam\">" +splnam+ "</item>");//供货人名称
			strXML.append("<item required = \"true\" name=\"splnum\">" +splnum+ "</item>");//供货人代码
			strXML.append("<item name=\"stfnam\">" + Utils.specialCharForXml(stfnam) + "</item>");//联系人
			strXML.append("<item name=\"operator\" >"+Utils.specialCharForXml(stfnum)+"</item>");
			strXML.append("</metadata>");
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
				// This c_unit column is left open on purpose. The unit options are appended inside
				// it, and it is closed after the loop.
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
				strXML.append("<column id=\"c_unit\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"80\">Unit");
			}
			if(jbdw.size()>0){
				// jbdw is read in steps of four, and only the second entry of each group becomes a
				// unit option. For example, 8 entries give two options, taken from indices 1 and
				// 5.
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
				// The footer has one cell per grid column, 11 in all. Cell 9 (c_qty) and cell 11
				// (c_amt) get #stat_total. Adding or removing a column above means editing this
				// list too, or the totals land under the wrong columns.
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
			// grid1 lists inbound stock lines. Most of its columns are read-only, and only the
			// invoice quantity, price and amount can be edited.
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
				// grid1 has 16 columns. Cell 1 holds the label and cells 2 to 11 are blank. Cells
				// 12, 13 and 14 total c_instockqty, c_uninvoiceqty and c_qty, cell 15 (c_price)
				// stays blank, and cell 16 totals c_amt.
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
			// grid2 repeats grid's columns and footer, except that the shipment number and unit
			// are editable text.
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

			return strXML;
		} catch (Exception ex) {
			System.out.println("BeldaTiaSesBean-->addOneNewAddedtaxinformnum-->error-->strXML:"+strXML);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "addOneNewAddedtaxinformnum", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}
	



}
