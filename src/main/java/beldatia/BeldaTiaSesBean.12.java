package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

/**
 * Approval actions for added-tax invoice notices: advances the approval flow, updates the notice
 * status and sends business messages to the people involved.
 */
public class BeldaTiaSesBean {

	Logger log = new Logger();
	UsrPrmSesEJBBean usrPrmSesEJB = null;

    ///=======================================审批  pass ===============================//
	  public void beldatiaDopass(String addedtaxinformnum,String strwhere,String btacheseqno,String actuserid ,String flowcode,String flownum){
            // Approves one step of a notice's flow. The step is settled in one of three ways: "9"
            // means approval is complete, "7" means this step passed and the flow moved on, and a
            // bare return leaves the status unchanged.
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
            	MsgSesEJBBean msgSesEJB = null;  
            	msgSesEJB= new MsgSesEJBBean();

            	dbManipulation= new DBManipulation1("usr");
            	if(addedtaxinformnum==null) addedtaxinformnum = "";//开票通知单号
            	else addedtaxinformnum = addedtaxinformnum.trim();
            	if(btacheseqno==null) btacheseqno= "";//环节序号
            	else btacheseqno= btacheseqno.trim();
            	flownum = Utils.nullToSpace(flownum);
            		// A step number such as "3*D01" carries a department code after the '*'. It is
            		// split here into step "3" and department "D01".
            		if(btacheseqno.indexOf("*")>=0){//本步骤中部门审批
            			dptcod=btacheseqno.substring(btacheseqno.indexOf("*")+1);
            		    btacheseqno=btacheseqno.substring(0,btacheseqno.indexOf("*"));//环节序号
            		}
            		// If no step is given, the flow starts at step 1.
            		if("".equals(btacheseqno))
            			btacheseqno = "1";
             
            	    if(dptcod==null) dptcod="";
                    else dptcod=dptcod.trim();//部门编码         
                    if(actuserid==null) actuserid = "";//经办人   
                    else actuserid = actuserid.trim();

    	          // Single quotes are doubled so that a notice number containing a quote stays
    	          // inside the SQL literal.
    	          strSql = "select c_operator from DBA.tbt_addedtaxinformh where c_addedtaxinformnum='"+addedtaxinformnum.replace("'", "''")+"'";
    	          al_Tmp= dbManipulation.execSQL(strSql,1);
    			  Iterator it=al_Tmp.iterator();
    				if(it.hasNext()){
    					al_Tmp2=(ArrayList<Object>)it.next();
    					// If the header row is missing or its operator is null, followman stays
    					// empty. The owner is then never resolved, and the notices meant for the
    					// owner go to an empty user id.
    					if(al_Tmp2.get(0)==null) followman="";
    					else followman=al_Tmp2.get(0).toString().trim();
    					
    				}
    			stfnum= followman;
    			  String userid = "";
    		  	// usrLst is a flat list with four entries per user. Entry i is the user id and
    		  	// entry i+1 is the name, and entry i+2 is compared with the notice operator. That
    		  	// is why every loop steps by 4.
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
    			 // A step number that is not numeric throws here. The outer catch then rethrows it
    			 // as an EJBException.
    			 int i = Integer.valueOf(btacheseqno);
					//get org tacheseq and deal;
    				vector=tradeflowregBean.getTradeappterm(flowcode, String.valueOf(i),flownum);//环节序号

	 			// Without approval settings for this step nothing is changed and nothing is sent.
	 			if(vector==null) {  System.out.println("异常现象：无审核设置！");return;}
	 		 
	 			 // A one-element setting means the step has no condition. With no department
	 			 // given, the notice is finished at once.
	 			 if(vector.size()==1){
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
			 	  	     if(tacheseqnoTem.equals(String.valueOf(i))){
			 	             // The approver list is cut at '*' and its trailing comma is dropped.
			 	             // For example, "u1,u2,*x" becomes "u1,u2,", which becomes "u1,u2".
			 	             if(appman.indexOf("*")>=0){
			 	            	 appman=appman.substring(0,appman.indexOf("*"));
			 	            	if(appman.indexOf(",")>0) appman=appman.substring(0, appman.lastIndexOf(","));
			 	             }		
			 	          // Only a list that still contains a comma is split and notified. A lone
			 	          // approver id gets no message, and the acting user is always skipped.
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
		 			
	 	// The department step is moved as "step*dept". "Y" means the flow moved on and "N" means
	 	// there is no further step.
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
	 
	// A two-element setting holds the condition SQL at index 0 and a step number at index 1.
	if(vector.size()==2){	 	
		 if(!"".equals(dptcod)){//有部门操作
			// If the department move answers "N", the code falls through to the condition check
			// below instead of finishing.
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
		 
            appterm=vector.get(0).toString().trim().trim();//审核条件
            // The notice number is put into the condition SQL as a quoted literal. sqlLiteral also
            // escapes '$' and '\' so that replaceAll inserts them as literal text.
            appterm=appterm.replaceAll("v_manunum", sqlLiteral(addedtaxinformnum));
            String stacheseqno=vector.get(1).toString().trim().trim();//环节序号
            int t = Integer.valueOf(stacheseqno);
            // t only ever grows. The loop is left only by one of the returns, after a move
            // succeeds, the flow completes or a setting is missing.
            while(t>=0){

   		 vector=tradeflowregBean.getTradeappterm(flowcode, String.valueOf(t),flownum);//环节序号;
   		
       	if(vector==null){System.out.println("开票通知单审批通过异常现象：无审核设置！");  return;}
       	if(vector.size()==1){ 
       		appterm=vector.get(0).toString().trim();//审核条件
       		appterm=appterm.replaceAll("v_manunum", sqlLiteral(addedtaxinformnum));

       		// A step with an empty condition is moved without any check. The answer "N" tries the
       		// next step.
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
                   		  
                   		  // Recipients come from the setting row of step i, the step this call
                   		  // started from, not from the current t.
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
       				// The condition counts as met when the query returns at least one row.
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
        				
        						// If the condition of a one-element step returns no rows, the
        						// notice is treated as fully approved.
        						setStatus((addedtaxinformnum),"9");
        				                status= "9";
                        
        						 msgSesEJB.msgSnd("", "L", "S", "System",userid,"您的“"+addedtaxinformnum+"”号开票通知单已审批完成!","","", "","业务消息","N");
        						 return;
       	}
       	// Any setting size other than 1 or 2 aborts the method without a status change.
       	if(vector.size()!=2){ System.out.println("开票通知单审批通过异常现象！");return;}

			appterm=vector.get(0).toString().trim().trim();//审核条件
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
       		// The literal text "null" as a condition means the step is skipped.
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
				// If the condition of a two-element step is not met, the next step is tried.
				t++;
           }
           return;
            }

        else {
        System.out.println("异常现象！");
        return ;
       }
            } catch (Exception ex){
             // The last SQL text is printed to help trace which statement failed. The exception is
             // then rethrown as an EJBException.
             System.out.println("strSql="+strSql);
    	        log.writeLog("ERROR", "", "", "BeldaTiaSesBean", "beldaTiaDopass()", ex.getMessage());
    	        throw new EJBException(ex.getMessage());
			}finally {
				// The empty catch also absorbs the failure when no connection was ever opened,
				// which keeps the original exception from being hidden.
				try {
				    dbManipulation.disConnect();        
				}catch (Exception e) { }			
			}
		}    

	/**
	 * Quotes a value for a SQL literal and for use as a regex replacement. For example, "A'1$"
	 * becomes "A''1\$".
	 */
	private static String sqlLiteral(String value) {
		return Matcher.quoteReplacement(value.replace("'", "''"));
	}
	//================================审批===================================//
}
