package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * 
 * @description 增值税票开票通知单
 * 
 *
 */

public class BeldaTiaSesBean
{
    
    //本地SES日志
    Logger log = new Logger();
         
    /**
     * 根据查询条件及配送ID, 查询得到一个单据明细
     * @param shipmentnum 配送单号
     * @param seqno 配送单明细标识
     * @return 
     */
	private HashMap getOneShipment(String shipmentnum,String seqno)
	{
        DBManipulation1 dbManipulation = null;
        String strSql = "";   
        
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();  
		ArrayList al_Tmp2 = new ArrayList();

		int count = 0;
		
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
        DBManipulation1 dbManipulation = null;
        String strSql = ""; 
        String informnum = addedtaxinformnum == null ? null : addedtaxinformnum.replace("'", "''");
       
        try
		{
			dbManipulation = new DBManipulation1("usr");
			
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
        DBManipulation1 dbManipulation = null;
		ArrayList al = new ArrayList();
		HashMap hm = new HashMap();
		
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String count ="";
		String strSql = "";
		
		if (splnum == null || splnum.equals(""))
		{
		    splnum = "%";	
		}
		
		String strHelpMark="";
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
        DBManipulation1 dbManipulation = null;
        String strSql = "";   
        
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();  
		ArrayList al_Tmp2 = new ArrayList();

		int count = 0;
		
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
				if(al_Tmp2.get(6)==null){
					al.add("");  //(c_leavedate)
				}else if(al_Tmp2.get(6).toString().length()>10){
					if(al_Tmp2.get(6).toString().equals("1900-01-01 00:00:00.0")){
						al.add("");  //(c_leavedate)
					}else{
						al.add(al_Tmp2.get(6).toString().substring(0,10)); //(c_leavedate)
					}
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

		StringBuffer strXML = new StringBuffer("");
		HashMap hm=null;
		try
		{
				  
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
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
	
}
