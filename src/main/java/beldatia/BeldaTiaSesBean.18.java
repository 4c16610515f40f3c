package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

public class BeldaTiaSesBean {
	Logger		log= new Logger();
	//获取业务部分
	CdsSesEJBBean					cdsSesEJB = null;
	OptSesEJBBean					optSesEJB = null;
	ModSesBean						modSes = null;
	/**
	 * Builds the form metadata XML for an added-tax record. Fields come from open Addedtax_Set
	 * columns, and some fields are prefilled with today's date, stfnam or addedtaxinformnum.
	 */
	public StringBuffer getAddedtaxhForXmlToAdd(String db_url,String usr_id,String stfnam,String addedtaxinformnum){

		StringBuffer	strXML = new StringBuffer("");
		DBManipulation1						dbmanipulation		= null;
		String                              now = "";
		String language ="";
		try {
			// The tenant ID must be resolved before any lookup that takes db_url.
			db_url		= Utils.getTenantID(db_url);
			ArrayList							altmp				= new ArrayList();
			language = optSesEJB.getOptUsrSet(db_url, usr_id, "LANGUAGEFLG");
			// Without a stored setting, the language is zh-cn.
			language = Utils.nullToDefault(language, "zh-cn");
			Date mydate=new Date();
			SimpleDateFormat	formatter	= new SimpleDateFormat("yyyy-MM-dd");
			now = formatter.format(mydate);
			dbmanipulation		= new DBManipulation1("usr",db_url);

			// isnull maps NULL to '', so a column with no c_openflg is never included.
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
				// A missing length counts as "0", which picks the normal-width class. Only "1"
				// picks the long or area variant.
				length	 	= ((ArrayList)altmp.get(i)).get(18) == null ? "0" : ((ArrayList)altmp.get(i)).get(18).toString().trim();
				mainflg		= ((ArrayList)altmp.get(i)).get(20) == null ? "A" : ((ArrayList)altmp.get(i)).get(20).toString().trim();
				cdslstid	= ((ArrayList)altmp.get(i)).get(22) == null ? "" : ((ArrayList)altmp.get(i)).get(22).toString().trim();
				// The type attribute only reaches the output for C and the default input branch.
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
				// Any value other than exactly "Y", including empty, hides the field.
				if (!dsplbl.equals("Y")) {//如果部不显示hidden
					areasid = " areasid=\"H\"";
				}else{
					areasid = " areasid=\"0\"";
				}
				// The editable attribute is only written to mark a field read-only.
				if (!editflg.equals("Y")) {
					editable = " editable=\"false\"";
				}else{
					editable = "";
				}

				// The English caption is used only for en-us and only when one is set. Otherwise
				// the caption falls back to the default name.
				if (language.equals("en-us") && !c_colenam.equals("")) {
					colcurnam =  c_colenam;
				}
				// Special column names are checked before input type, so these fields keep their
				// fixed layout even when their input type is S or D.
				if(colnum.equals("c_informdate")||colnum.equals("c_invoicedate")){
					// Date columns are prefilled with today and are always read-only, whatever
					// editflg says.
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+areasid+" editable=\"false\"" +" tip=\"date\">");
					strXML.append(Utils.specialCharForXml(now));
				}else if(colnum.equals("c_splnam")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+areasid+" editable=\"false\"" +" tip=\"list\">");
				}
				else if(colnum.equals("c_operator")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " +tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(stfnam));
				}else if(colnum.equals("c_billdate")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(now));
				}else if(colnum.equals("c_addedtaxinformnum")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");
					strXML.append(Utils.specialCharForXml(addedtaxinformnum));
				}else if (inputtyp.equals("S")) {
					Vector	vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(db_url,cdslstid));
					String strDft = cdsSesEJB.cdsDtlGetLstDft(db_url,cdslstid);

					String tmpdetail = "{value:''}|";
					if(vecterDtl.size() > 0){
						// The code list is read in groups of four. Only the second entry of each
						// group is used, as both label and value, so j+1 must stay within the
						// list.
						for(int j = 0 ; j < vecterDtl.size() ; j += 4){
							tmpdetail += Utils.specialChar(((String)vecterDtl.get(j+1)).trim()) + "{value:'"+Utils.specialChar(((String)vecterDtl.get(j+1)).trim())+"'";
							if(strDft.equals(((String)vecterDtl.get(j+1)).trim())){
								tmpdetail += ",selected:'selected'";
							}
							tmpdetail += "}|";
						}

					}
					// Drops the trailing "|". The string always starts with an empty option, so it
					// is never empty here. For example, one entry A that is also the default gives
					// "{value:''}|A{value:'A',selected:'selected'}".
					tmpdetail = tmpdetail.substring( 0, tmpdetail.length() - 1 );
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+areasid+""+required+""+editable+" value=\"" + Utils.replaceCharForXml(tmpdetail) + "\">");
				}else if(inputtyp.equals("D")){
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+" editable=\"false\"" +""+areasid+" tip=\"date\">");
				}else{
					strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("")?coldftnam:colcurnam) + "\" name=\"" + colnum + "\" " + tag +""+vType+""+required+""+editable+""+areasid+">");

				}

				strXML.append("</item>");

			}
			strXML.append("</metadata>");

			return strXML;

			}catch(Exception e){
			e.printStackTrace();
			System.out.println("BeldaTiaSesBean-->getAddedtaxhForXml-->error-->strXML:"+strXML);
			log.writeLog("ERROR","","","BeldaTiaSesBean","getAddedtaxhForXml",e.getMessage());
			throw new EJBException(e.getMessage());
		}
		finally {
			// Close errors are ignored, so they cannot replace the result or the original
			// exception.
			try {
				if(dbmanipulation != null)
					dbmanipulation.disConnect();
			} catch (Exception ig) {}
		}
	}

}
