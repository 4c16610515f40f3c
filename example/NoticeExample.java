/*
 * Seeds one supplier, one staff member and one stock-in line through a direct connection, then
 * drives BeldaTiaSesBean: it saves a notice from a header map plus three line vectors, and prints
 * the notice list and the edit form read back. The seed connection is closed before any bean call,
 * and each bean opens connections of its own.
 */
import beldatia.BeldaTiaSesBean;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Does what the notice pages do, on the stand-in database: saves a notice with a stock-in line, an
 * invoice line and a shipment line, lists it and prints its edit form.
 * Run: mvn -q test-compile exec:java
 */
public class NoticeExample {

	public static void main(String[] args) throws Exception {
		// The name passed here does not pick the database; DBManipulation1 reads the connection
		// settings from erp-db.properties.
		DBManipulation1 db = new DBManipulation1("example");
		db.execUpdate("insert into tba_splcod (c_splnum, c_splnam) values ('SP1', 'Acme Textiles')");
		db.execUpdate("insert into ta_stfcod (c_stfnum, c_stfnam) values ('S1', 'Zhang San')");
		db.execUpdate("insert into tbt_instockd (c_instocknum, c_seqno, c_goonum, c_goonam, c_otherqty, c_otherprice)"
				+ " values ('IN1', '1', 'G1', 'Cotton cloth', 10, 2.5)");
		db.disConnect();

		BeldaTiaSesBean bean = new BeldaTiaSesBean();
		HashMap header = new HashMap();
		// The same bill number is passed to getAddedtaxhForXml below to read the notice back.
		header.put("billNo", "KP202612170001");
		// allLines and allValues both hold eight entries; each value sits at the same position as
		// its column name, and c_operator is left empty.
		header.put("allLines", list("c_addedtaxinformnum", "c_billdate", "c_splnum", "c_operator", "c_informdate",
				"c_invoicedate", "c_addedtaxinvoice", "c_remark"));
		// SP1 here is the supplier inserted above.
		header.put("allValues", list("KP202612170001", "2026-12-17", "SP1", "", "2026-12-17", "2026-12-18", "INV-0001",
				"first delivery"));
		// Each vector holds one line: Arrays.asList of a single ArrayList gives a one-element
		// list.
		Vector stockLines = new Vector(Arrays.asList(list("1", "1", "G1", "Cotton cloth", "1.5m", "米", "PO1", "",
				"IN1", "2026-12-01", "10", "10", "4", "2.5", "10")));
		Vector invoiceLines = new Vector(Arrays.asList(list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "4",
				"2.5", "10")));
		Vector shipmentLines = new Vector(Arrays.asList(list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "4",
				"2.5", "10", "2.5", "10")));
		// S1, the last argument, is the staff member inserted above.
		bean.addNewBeldatiaNew("", header, stockLines, invoiceLines, shipmentLines, "S1");

		System.out.println("notices: " + bean.getBeldaTiaList(20, 1, "", "2026-01-01", "2026-12-31", ""));
		System.out.println("edit form: " + bean.getAddedtaxhForXml("", "u1", "KP202612170001"));
	}

	/**
	 * Wraps the values in a growable ArrayList, since Arrays.asList alone returns a fixed-size
	 * list.
	 */
	private static ArrayList list(Object... values) {
		return new ArrayList(Arrays.asList(values));
	}
}
