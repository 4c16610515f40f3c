package beldatia;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the XML form description for one added-tax information header from the configured column
 * list and that header's stored values.
 */
public class BeldaTiaSesBean {
	Logger log = new Logger();
	CdsSesEJBBean cdsSesEJB = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;

	/**
	 * Emits one item per open column of "Addedtax_Set". Any failure, including an unknown header
	 * number, ends in an EJBException.
	 */
	public StringBuffer getAddedtaxhForXml(String dbURL, String usr_id,
			String addedtaxinformnum) {
		StringBuffer strXML = new StringBuffer();
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String value = "";

		try {
			// Later lookups and the connection use the tenant ID derived from dbURL, not the raw
			// URL.
			dbURL = Utils.getTenantID(dbURL);
			ArrayList getForm = new ArrayList();
			String lang = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
			lang = Utils.nullToDefault(lang, "zh-cn");

			dbManipulation = new DBManipulation1("usr", dbURL);

			// Only columns whose c_openflg is 'Y' or '1' are fetched, ordered by c_ord.
			String ln = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')";
			getForm = modSes.getColPrpViaModNum(dbURL, "Addedtax_Set", "c_ord",
					"total", ln, "");

			String coldftnam = "";
			String colcurnam = "";
			String c_colenam = "";
			String dsplbl = "";
			String editflg = "";
			String length = "";
			String colnum = "";
			String inputtyp = "";
			String datatyp = "";
			String mainflg = "";
			String tag = "";
			String vType = "";
			String sysmustselflg = "";
			String required = "";
			String areasid = "";
			String editable = "";
			String cdslstid = "";
			String type = "";
			String tabnam = "";
			String strLine = "";
			String tabname = "";

			ArrayList listValue = new ArrayList();
			Vector vt = new Vector();
			for (int i = 0; i < getForm.size(); i++) {
				tabnam = ((ArrayList) getForm.get(i)).get(11) == null ? ""
						: ((ArrayList) getForm.get(i)).get(11).toString()
								.trim();
				colnum = ((ArrayList) getForm.get(i)).get(12) == null ? ""
						: ((ArrayList) getForm.get(i)).get(12).toString()
								.trim();

				// Every column adds exactly one select expression, in form order. This keeps
				// result value i aligned with form row i below. The special cases therefore keep
				// their slot, and c_invoiceamt gets an empty literal.
				if (colnum.equals("c_invoiceamt")) {
					// 发票金额需要特殊处理
					strLine = strLine + "''" + ",";
				} else if (colnum.equals("c_splnam")) {
					// 供应商名称需要特殊处理
					strLine = strLine
							+ "(select c_splnam from tba_splcod where c_splnum = tbt_addedtaxinformh.c_splnum) as c_splnam"
							+ ",";
				} else if (colnum.equals("c_operator")) {
					// 操作人名称需要特殊处理
					strLine = strLine
							+ "(select c_stfnam from ta_stfcod where c_stfnum = tbt_addedtaxinformh.c_operator) as operator"
							+ ",";
				} else {
					strLine = strLine + tabnam + "." + colnum + ",";
				}

				// Each table name is listed once. The tables are joined only by the comma list and
				// filtered only on the header number.
				if (!vt.contains(tabnam)) {
					vt.add(tabnam);
				}
			}
			// 去掉查询字段最后的逗号
			strLine = strLine.substring(0, strLine.length() - 1);
			// 去掉 Vector.toString() 两端的方括号，得到逗号分隔的表名
			tabname = vt.toString();
			// With no open columns, strLine is empty. The substring before this then throws, which
			// surfaces as an EJBException.
			tabname = tabname.substring(1, tabname.length() - 1);

			String strSql = "select " + strLine + " from " + tabname
					+ " where tbt_addedtaxinformh.c_addedtaxinformnum = '"
					+ Utils.pasteStr(addedtaxinformnum) + "'";
			al_Tmp = dbManipulation.execSQL(strSql, getForm.size());

			Iterator it = al_Tmp.iterator();

			// Every row is flattened into one list. Only the first getForm.size() values are read,
			// so extra rows are ignored. If no row matches, listValue.get(i) throws.
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				for (int i = 0; i < al_Tmp2.size(); i++) {
					listValue.add(al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i)
							.toString().trim());
				}
			}

			strXML.append("<metadata category=\"form\" name=\"base-form\" >");

			for (int i = 0; i < getForm.size(); i++) {

				coldftnam = ((ArrayList) getForm.get(i)).get(1) == null ? ""
						: ((ArrayList) getForm.get(i)).get(1).toString().trim();
				colcurnam = ((ArrayList) getForm.get(i)).get(2) == null ? ""
						: ((ArrayList) getForm.get(i)).get(2).toString().trim();
				c_colenam = ((ArrayList) getForm.get(i)).get(21) == null ? ""
						: ((ArrayList) getForm.get(i)).get(21).toString()
								.trim();
				dsplbl = ((ArrayList) getForm.get(i)).get(3) == null ? ""
						: ((ArrayList) getForm.get(i)).get(3).toString().trim();
				colnum = ((ArrayList) getForm.get(i)).get(12) == null ? ""
						: ((ArrayList) getForm.get(i)).get(12).toString()
								.trim();
				sysmustselflg = ((ArrayList) getForm.get(i)).get(14) == null ? ""
						: ((ArrayList) getForm.get(i)).get(14).toString()
								.trim();
				inputtyp = ((ArrayList) getForm.get(i)).get(15) == null ? ""
						: ((ArrayList) getForm.get(i)).get(15).toString()
								.trim();
				datatyp = ((ArrayList) getForm.get(i)).get(16) == null ? ""
						: ((ArrayList) getForm.get(i)).get(16).toString()
								.trim();
				editflg = ((ArrayList) getForm.get(i)).get(17) == null ? ""
						: ((ArrayList) getForm.get(i)).get(17).toString()
								.trim();
				// A length of "1" selects the long/area style. A null length becomes "0", which
				// uses the normal style.
				length = ((ArrayList) getForm.get(i)).get(18) == null ? "0"
						: ((ArrayList) getForm.get(i)).get(18).toString()
								.trim();
				mainflg = ((ArrayList) getForm.get(i)).get(20) == null ? "A"
						: ((ArrayList) getForm.get(i)).get(20).toString()
								.trim();
				cdslstid = ((ArrayList) getForm.get(i)).get(22) == null ? ""
						: ((ArrayList) getForm.get(i)).get(22).toString()
								.trim();

				// The type attribute is only used for the "C" tag and the default input tag.
				if (inputtyp.equals("C")) {
					type = " type=\"checkbox\"";
				} else {
					type = " type=\"text\"";
				}

				if (inputtyp.equals("S")) {
					if (length.equals("1")) {
						tag = " tag=\"select\" classname=\"select-long\"";
					} else {
						tag = " tag=\"select\" classname=\"select\"";
					}
				} else if (inputtyp.equals("T")) {
					tag = " tag=\"textarea\" classname=\"editable area\"";
				} else if (inputtyp.equals("C")) {
					tag = " tag=\"input\"" + type;
				} else if (inputtyp.equals("H")) {
					if (length.equals("1")) {
						tag = " tag=\"muttextarea\" classname=\"editable area\"";
					} else {
						tag = " tag=\"muttextarea\" classname=\"editable text\"";
					}
				} else {
					if (length.equals("1")) {
						tag = " tag=\"input\" " + type
								+ " classname=\"editable text-long\"";
					} else {
						tag = " tag=\"input\" " + type
								+ " classname=\"editable text\"";
					}
				}

				if (datatyp.equals("N")) {
					vType = " vType=\"numberz\"";
				} else {
					vType = "";
				}

				if (sysmustselflg.equals("Y")) {
					required = " required=\"true\"";
				} else {
					required = " required=\"false\"";
				}

				// Any dsplbl other than "Y", including empty, places the item in area "H".
				if (!dsplbl.equals("Y")) {
					areasid = " areasid=\"H\"";
				} else {
					areasid = " areasid=\"0\"";
				}

				if (!editflg.equals("Y")) {
					editable = " editable=\"false\"";
				} else {
					editable = "";
				}

				// The English label replaces the current one only when the language is exactly
				// "en-us" and the English label is non-empty. An empty label falls back to the
				// default name.
				if (lang.equals("en-us")) {
					if (!c_colenam.equals(""))
						colcurnam = c_colenam;
				}

				// The index relies on the select list above having the same order as getForm.
				value = (listValue.get(i)).toString();

				if (colnum.equals("c_informdate")
						|| colnum.equals("c_invoicedate")) {
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + areasid
							+ " editable=\"false\""
							+ " tip=\"date\">");
					// A date starting 1900-01-01 is shown as empty. Otherwise the value is cut to
					// its first 10 characters, for example "2020-03-05 00:00:00" becomes
					// "2020-03-05". A shorter value throws.
					if (!value.startsWith("1900-01-01"))
						strXML.append(Utils.specialCharForXml(value.substring(0, 10)));

				} else if (colnum.equals("c_splnam")) {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + areasid
							+ " editable=\"false\" tip=\"list\">");

					strXML.append(Utils.specialCharForXml(value));

				} else if (colnum.equals("c_billdate")) {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + editable + areasid + ">");

					// There is no empty-date check here, so an empty c_billdate throws.
					strXML.append(Utils.specialCharForXml(value.substring(0, 10)));

				} else if (inputtyp.equals("S")) {// 下拉列表
					// The code list is read as flat groups of 4 entries, and entry j+1 is the
					// option value. For example, 8 entries give 2 options.
					Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(
							dbURL, cdslstid));
					// The list always starts with a blank option, so a trailing "|" always exists
					// for the cut below.
					String tmpdetail = "{value:''}|";
					if (vecterDtl.size() > 0) {
						for (int j = 0; j < vecterDtl.size(); j += 4) {
							tmpdetail = tmpdetail
									+ Utils.specialChar(((String) (vecterDtl
											.get(j + 1))).trim());
							tmpdetail = tmpdetail + "{value:'"
									+ Utils.specialChar(((String) (vecterDtl
											.get(j + 1))).trim()) + "'";
							// The option is marked selected only on an exact match with the
							// trimmed code.
							if (value.equals(((String) (vecterDtl.get(j + 1)))
									.trim())) {
								tmpdetail = tmpdetail + ",selected:'selected'";
							}
							tmpdetail = tmpdetail + "}" + "|";

						}
					}
					tmpdetail = tmpdetail.substring(0, tmpdetail.length() - 1);
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + areasid + required + editable + " value=\""
							+ Utils.replaceCharForXml(tmpdetail) + "\">");
				} else if (inputtyp.equals("D")) {// 日期
					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + " editable=\"false\"" + areasid
							+ " tip=\"date\">");

					strXML.append(Utils.specialCharForXml(value));

				} else {

					strXML.append("<item" + " laname=\""
							+ Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam)
							+ "\"" + " name=\"" + colnum + "\" " + tag
							+ vType + required + editable + areasid + ">");

					strXML.append(Utils.specialCharForXml(value));
				}
				strXML.append("</item>");
			}
			strXML.append("</metadata>");
		} catch (Exception ex) {
			ex.printStackTrace();
			// This prints the XML built up to the point of failure.
			System.out
					.println("BeldaTiaSesBean-->getAddedtaxhForXml-->error-->strXML:"
							+ strXML);
			log.writeLog("ERROR", "", "", "BeldaTiaSesBean",
					"getAddedtaxhForXml", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			// Disconnect errors are swallowed so they cannot replace the result or the original
			// exception.
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}

		}

		return strXML;
	}

}
