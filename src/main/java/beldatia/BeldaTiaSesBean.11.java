package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;

public class BeldaTiaSesBean {

  Logger log = new Logger();

  private static String sqlValue(String value) {
    return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
  }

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
            if(seqno.indexOf("c_seqno")==-1){
                for(int i=0;i<shipmentnums.length;i++)
                {
                     str += "(c_shipmentnum = '"+sqlValue(shipmentnums[i])+"'"+" and c_seqno = '"+sqlValue(seqnos[i])+"') or";
                }
                if(str.length()>0){
                   str = str.substring(0,str.length()-2);
                }else{
                   str = " 1=2";
                }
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
        throw new javax.ejb.EJBException(error);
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

  public StringBuffer getOneShipmentshipXML(String shipmentnum, String seqno,String goonum) throws javax.ejb.EJBException {
    StringBuffer strXML = new StringBuffer("");
    HashMap hm = null;
    try {
      strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      strXML.append("<root>");
      strXML.append("<metadata category=\"grid\">");
      strXML.append("<rows name=\"grid\">");
      hm = getOneShipmentship(shipmentnum, seqno, goonum);
      ArrayList al = null;
      if (hm != null)
         al = (ArrayList) hm.get("Record");
      int cnt = Integer.parseInt((String)hm.get("allCount"));
      if (cnt > 0) {
         for (int i = 0; i < cnt; i++) {
              ArrayList al_temp = (ArrayList) al.get(i);
              if (al_temp != null) {
              java.util.Date date = new java.util.Date();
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
        throw new javax.ejb.EJBException(error);
    }
  }

  public void doRecover(String tenantID, String addedtaxinformnum) {
  		DBManipulation1 dbManipulation = null;
      String strSql = "";
  		try {
         if (tenantID == null || tenantID.equals("")) tenantID = "DBA";
         tenantID = tenantID.trim();
         dbManipulation = new DBManipulation1("usr", tenantID);
         strSql = "update "+tenantID+".tbt_addedtaxinformh "+ " set c_status='"+"1"+"'"+
                  " where c_addedtaxinformnum='"+sqlValue(addedtaxinformnum)+"'"; 
	       dbManipulation.execUpdate(strSql);
	    } catch (Exception ex) {
    			System.out.println("BeldaTiaSesBean-->doRecover-->strXML="+strSql);
    			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    			log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "doRecover", ex.getMessage());
	        throw new javax.ejb.EJBException(error);
      }finally{
        try {
					if (dbManipulation != null) dbManipulation.disConnect();
				} catch (Exception e) {
				}
	    }
  }
//状态：提交后变成2，到7才生效。
  public void doOk(String inStrNum, String strwhere,String btacheseqno,String flowcode,String flownum) {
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

         if(al_Tmp2.get(1) == null){
    		    statusnow = "";
    		 }else{
    		    statusnow = al_Tmp2.get(1).toString().trim();
    		 }
    		 
    		 if(!"7".equals(statusnow)){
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
             appterm = vector.get(0).toString().trim();//取得一个条件
             appterm = appterm.replaceAll("v_manunum",java.util.regex.Matcher.quoteReplacement(sqlValue(addedtaxinformnum)));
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
                    setStatus(addedtaxinformnum, "2");//未符合条件，状态设为2
                    dbManipulation.execUpdate(strSql);
                    status = "2";
                    return;
                }
            }        
      //2个条件判断
        } else if (vector.size() == 2) {
            appterm = vector.get(0).toString().trim().trim();//取得第一个条件
            appterm = appterm.replaceAll("v_manunum",java.util.regex.Matcher.quoteReplacement(sqlValue(addedtaxinformnum)));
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
        throw new javax.ejb.EJBException("开票同通知单提交审批确认失败:"+ex.getMessage());
    }finally{
        try {
            if (dbManipulation != null) dbManipulation.disConnect();
        } catch (Exception e) {
        }
    }
  }

   public HashMap getManufactureApprove(String usrid,String flowcode) throws javax.ejb.EJBException {
  		DBManipulation1 dbManipulation = null;
      HashMap hm = new HashMap();
      ArrayList arraylist = new ArrayList();
      ArrayList al_Tmp = new ArrayList();
      ArrayList al_Tmp2 = new ArrayList();
      String strSql="";
  		try {
  			  dbManipulation = new DBManipulation1("usr");

         strSql = "select m.c_addedtaxinformnum,m.c_informdate,(select c_splnam from tba_splcod where c_splnum = m.c_splnum) as splnam,(select c_stfnam from ta_stfcod where c_stfnum = m.c_operator),m.c_addedtaxinvoice,tm.c_flownum,tm.c_flowflag,"+
	                 "if(isnull(tm.c_dptcod,'')<>'') then String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif "+
		               "from tbt_addedtaxinformh as m,tbt_tradeflowmove as tm,tbt_tradeflowreg as tw where "+
	                 "tm.c_flowcode=tw.c_flowcode and m.c_addedtaxinformnum=tm.c_billno and tm.c_flowcode='"+sqlValue(flowcode)+"' and isnull(tm.c_flowflag,'')<>2" +
		               " and (tm.c_pendingappman like '"+sqlValue(usrid)+"' or tm.c_pendingappman like '"+sqlValue(usrid)+",%'" +
		               " or tm.c_pendingappman like '%,"+sqlValue(usrid)+",%' or tm.c_pendingappman like '%,"+sqlValue(usrid)+"')"+
	                 " and c_appstatus is null" ;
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
  			log.writeLog("ERROR", "", "", "ManuSesBean", "getManufactureApprove", ex.getMessage());
  			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
  			throw new javax.ejb.EJBException(error);
  		}finally{
  			try {
  				dbManipulation.disConnect();
  			} catch (Exception e) {
  			}
  		}	
	   hm.put("Record",arraylist);
	   return hm;
   }
  
}
