package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean {


	Logger  log=new Logger(); 
	OptSesEJBBean optSesEJB = null;

	/**
     * 获得发票信息通知列表数据
     * StringBuffer
     * @throws EJBException
     */
	public StringBuffer getInvoeList(Map<String,Object> params) throws EJBException {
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
			if (helpmark == null) helpmark = "";
			usr_id=params.get("usr_id")==null? "":params.get("usr_id").toString().trim();
			tenantID=params.get("tenantID")==null? "":params.get("tenantID").toString().trim();
			int pageCount =Integer.parseInt((params.get("pageCount")==null? "100":params.get("pageCount")).toString());
			int pageIndex =Integer.parseInt((params.get("pageIndex")==null? "1":params.get("pageIndex")).toString());
			
			dbManipulation = new DBManipulation1("usr",tenantID);
	
			language= optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
	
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
			Iterator contract_it1 = list1.iterator();
			String allc ="";
			int  allCount = 0;
			if(contract_it1.hasNext()){
				list1 = (ArrayList)(contract_it1.next());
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
        	 
        	
        	ArrayList allTmp = dbManipulation.execSQL(strSql,10);
        	if (allTmp != null) {
        		for(int i=0;i<allTmp.size();i++){
	            	ArrayList tmp = (ArrayList)allTmp.get(i);
	            	String id=tmp.get(0).toString();
	            	strXML.append("<row id=\"" + id + "\">");
	            	strXML.append("<cell>0</cell>");
	            	for(int j=0;j<tmp.size();j++){
	        			String str=(tmp.get(j)==null? "":tmp.get(j).toString().trim().replace("&", ""));
	        			if(j==4 && str.length()>10){
	        				if (str.equals("1900-01-01 00:00:00.0")) str="";
	        				else str=str.substring(0,10);
	        			}
	        			strXML.append("<cell>" + str + "</cell>");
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
	 		catch( Exception ex34 ){
	 		}
    	}
    	
    	return counts;
	}

}
