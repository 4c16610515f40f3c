package common.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text helpers shared by the session beans. */
public class Utils {
	private static final Pattern TENANT = Pattern.compile("tenantID=([^;&]*)");

	/** Text made safe inside a quoted SQL literal: single quotes doubled. */
	public static String specCharInSQL(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/** Pasted text made safe inside a quoted SQL literal. */
	public static String pasteStr(String s) {
		return specCharInSQL(s);
	}

	/** Text made safe inside a quoted SQL literal. */
	public static String specialChar(String s) {
		return specCharInSQL(s);
	}

	/** Text escaped for XML element text. */
	public static String specialCharForXml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Text escaped for an XML attribute value. */
	public static String replaceCharForXml(String s) {
		return specialCharForXml(s);
	}

	public static String nullToDefault(String s, String d) {
		return s == null ? d : s;
	}

	public static String nullToSpace(String s) {
		return nullToDefault(s, "");
	}

	/** The tenant ID that a data-source URL names with tenantID=...; "" for none. */
	public static String getTenantID(String dbURL) {
		Matcher m = TENANT.matcher(dbURL == null ? "" : dbURL);
		return m.find() ? m.group(1).trim() : "";
	}

	/**
	 * A decimal number as the grid shows it, without trailing zeros ("12.50000000" gives "12.5",
	 * "0E-8" gives "0"); any other text, whole numbers and codes included, is returned as it is.
	 */
	public static String specialReal(String s) {
		if (s == null || !(s.contains(".") || s.contains("E"))) {
			return s;
		}
		try {
			return new BigDecimal(s).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException notNumber) {
			return s;
		}
	}
}
