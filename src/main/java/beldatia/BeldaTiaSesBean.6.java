package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class BeldaTiaSesBean {

	/** logger */
	Logger log = new Logger();
	/** optsesejb */
	OptSesEJBBean optSesEJB = null;
	/** modsesejb */
	ModSesBean modSes = null;
	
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
			dbManipulation = new DBManipulation1("usr");
			
			String precision = optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if (precision == null){
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			
			String qtyision = optSesEJB.getOptVal(tenantID,"ITEMQTYDECDIGITS");
			if (qtyision == null){
				qtyision = "2";
			}
			int qtyision1 = Integer.parseInt(qtyision);

			strcolumns = "c_seqno,c_orseqno,c_shipmentnum,c_goonum,c_gooname,c_standard,c_unit,c_qty,c_price,c_amt,c_purPri,c_purAmt";
			strSql = new StringBuilder(" select ").append(strcolumns).append(" from DBA.tbt_addedtaxinformshipmentd ")
						.append(" where c_addedtaxinformnum = '").append(cid.replaceAll("'","''")).append("'").toString();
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
				
				String qty = (al_Tmp2.get(7) == null) ? "0":al_Tmp2.get(7).toString().trim();
				BigDecimal bigqty=new BigDecimal(qty);
				bigqty=bigqty.setScale(qtyision1, 5);
				al_Tmp3.add(bigqty);
				
				String price = (al_Tmp2.get(8) == null) ? "0":al_Tmp2.get(8).toString().trim();
				BigDecimal bigcost=new BigDecimal(price);
				bigcost=bigcost.setScale(precision1, 5);
				al_Tmp3.add(bigcost);					
				
				al_Tmp3.add((al_Tmp2.get(9) == null) ? "":al_Tmp2.get(9).toString().trim());
				al_Tmp3.add((al_Tmp2.get(10) == null) ? "":al_Tmp2.get(10).toString().trim());
				al_Tmp3.add((al_Tmp2.get(11) == null) ? "":al_Tmp2.get(11).toString().trim());

				arraylist.add(al_Tmp3);
				++count;
			}
		}catch(Exception ex){
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			log.writeLog("ERROR","","","BeldaTiaSesBean","getOneNewAddedtaxinformshipmentd",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception ex){
			}
		}

		hm.put("Record",arraylist);
		hm.put("columns",strcolumns.replace("c_",""));	
		
		hm.put("allCount", String.valueOf(count));
		
		return hm;
	}
	
	public void addNewBeldatiaNew(String tenantID,HashMap hmp,Vector v,Vector v2,Vector v3,String stfcod){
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
			
			if(allLines.size() > 0){			
				for(int i = 0; i < allLines.size() ; i++){
					strTmp = "";
					if (allLines.get(i).toString().equals("c_operator")){
						stbvalues.append(new StringBuilder().append("'").append(Utils.pasteStr(stfcod)).append("',").toString());
					}else if(allLines.get(i).toString().equals("c_splnam") || allLines.get(i).toString().equals("c_invoiceamt")){
						continue;
					}else{
						value = Utils.pasteStr(allValues.get(i).toString());
						stbvalues.append(new StringBuilder().append("'").append(Utils.pasteStr(value)).append("',").toString());
					}	
					stblines.append(allLines.get(i) + ",");
				}
			}		
			strSql = new StringBuilder().append("insert DBA.tbt_addedtaxinformh (").append(stblines.toString()).append(
					"c_status) ").append("values(").append(stbvalues.toString()).append(
					"'1')").toString();
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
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
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						//已开数量=入库数量-未开数量  就是已开发票数量
						if(j==11){  
							String instockqty = al_Tmp.get(10).toString().trim();
							String uninvoiceqty = al_Tmp.get(11).toString().trim();
							String invoiceqty = String.valueOf(Float.parseFloat(instockqty)-Float.parseFloat(uninvoiceqty));
							cloTxt += new StringBuilder().append("'").append(invoiceqty).append("',").toString();
						}else{	
							strTemp = (al_Tmp.get(j)==null)?
								""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
							if((j==7||j==9)&&(strTemp.equals("")||strTemp==null)){
								strTemp="1900-01-01 00:00:00.000";
							}
							cloTxt += new StringBuilder().append("'").append(strTemp).append("',").toString();
						}
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					strSql = new StringBuilder().append("insert into tbt_addedtaxinformd ").append(
							"(").append("c_addedtaxinformnum").append(","+"c_seqno,c_orseqno,c_goonum,"+
									"c_gooname,c_standard,c_unit,c_manunum,c_deliverydate,c_instocknum,c_instockdate,"+
									"c_instockqty,c_invoiceqty,c_qty,c_price,c_amt"+
									") ").append("values(").append(
							"'").append(addedtaxinformnum.replaceAll("'","''")).append("',").append(
							cloTxt).append(")").toString();
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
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
				ArrayList arraylist= modSes.getColPrpViaModNum(tenantID,"Addedtax3","c_qryord");
				String []colnums=new String[arraylist.size()];				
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
				
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						strTemp = (al_Tmp.get(j)==null)?""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
						cloTxt += new StringBuilder().append("'").append(strTemp).append("',").toString();
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					strSql = new StringBuilder().append("insert into tbt_addedtaxinforminvoiced ").append(
							"(").append(col).append(") ").append("values").append(
							"(").append("'").append(addedtaxinformnum.replaceAll("'","''")).append("',").append(
							cloTxt).append(")").toString();
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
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
				for(int i=0;i<vector.size();i++){
					cloTxt = "";
					al_Tmp = (ArrayList)vector.get(i);
					for(int j=0;j<al_Tmp.size();j++){	
						strTemp = (al_Tmp.get(j)==null)?""	: Utils.specialChar(al_Tmp.get(j).toString().trim());	
						cloTxt += new StringBuilder().append("'").append(strTemp).append("',").toString();
					}
					if(cloTxt.length()>0){
						cloTxt = cloTxt.substring(0,cloTxt.length()-1);
					}
					
					strSql = new StringBuilder().append("insert into tbt_addedtaxinformshipmentd ").append(
							"(").append("c_addedtaxinformnum").append(","+"c_seqno,c_orseqno,c_shipmentnum,c_goonum,"+
									"c_gooname,c_standard,c_unit,c_qty,c_price,c_amt,c_purPri,c_purAmt"+
									") ").append("values(").append(
							"'").append(addedtaxinformnum.replaceAll("'","''")).append("',").append(
							cloTxt).append(")").toString();
					dbManipulation.execUpdate(strSql);							
				}
			}
		}catch(Exception ex){
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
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
			
			if(allLines.size() > 0){		
				dbManipulation = new DBManipulation1("usr","");
				for(int i = 0; i < allLines.size() ; i++){
					if(allLines.get(i).toString().equals("c_operator")||
						allLines.get(i).toString().equals("c_splnam")||
						allLines.get(i).toString().equals("c_invoiceamt")||
						allLines.get(i).toString().equals("c_addedtaxinformnum")){
						continue;
					}else{
						stbvalues.append(allLines.get(i)+"=");
						value = Utils.pasteStr(allValues.get(i).toString());
						stbvalues.append(new StringBuilder().append("'").append(Utils.pasteStr(value)).append("',").toString());						
					}
				}
			}		
			strSql = new StringBuilder().append("update tbt_addedtaxinformh set ")
				.append(stbvalues.deleteCharAt(stbvalues.length()-1).toString())
				.append(" where ").append("c_addedtaxinformnum")
			    .append("='").append(Utils.pasteStr(addedtaxinformnum)).append(
					"'").toString();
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
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr" );
			strSql = new StringBuilder().append("delete DBA.tbt_addedtaxinformd").append(
					" where c_addedtaxinformnum=").append("'").append(addedtaxinformnum.replaceAll("'","''")).append("'").toString();	
			dbManipulation.execUpdate(strSql);
			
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
		
	private void UpdOneAddedtaxinforminvoiced(String tenantID,String addedtaxinformnum,Vector v){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			strSql = new StringBuilder().append("delete DBA.tbt_addedtaxinforminvoiced").append(
					" where c_addedtaxinformnum=").append("'").append(addedtaxinformnum.replaceAll("'","''")).append("'").toString();	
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
	
}
