package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

public class BeldaTiaSesBean
{
    Logger log = new Logger();
    
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    ModSesBean modSes = null;

    /**
     * 开票通知单退回
     */
    public void beldaTiaDoback(String tenantID, String addedtaxinformnum, String strwhere, String actuserid, String flowcode, String flownum)
    {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String followman = "";
        String stfnum = "";
        String stfnam = "";
        String actusername = "";
        
        String strSql = "";
        String strBlag = "";
        if(flowcode.equals("beldatia")){
        	strBlag = "开票通知单";
        }

        try
        {
			TradeflowregBean tradeflowregBean=new TradeflowregBean();
        	
        	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
        	MsgSesEJBBean msgSesEJB = null; 
        	msgSesEJB = new MsgSesEJBBean();
        	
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
	                if(appman.indexOf(actuserid)>=0){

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
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        ArrayList arraylist = new ArrayList();
        HashMap hm = new HashMap();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String[] colnums ;
        int count = 0; 
        String colnum = "id.c_seqno,";
        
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

            al_Tmp = dbManipulation.execSQL(strSql, colnums.length + 2);
            
            ArrayList al;
            String strTmp = "";
            Iterator ite = al_Tmp.iterator();
            while (ite.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = (ArrayList) ite.next();

                for (int i = 0; i < al_Tmp2.size(); i++) {
                    strTmp = (String) al_Tmp2.get(i).toString().trim();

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
    	DBManipulation1 dbManipulation = null;
        String sql="";
        try{
        	dbManipulation = new DBManipulation1("usr");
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
}
