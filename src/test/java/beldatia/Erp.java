/*
 * Test helpers that write and read rows through DBManipulation1 on the "test" connection, parse
 * the beans' XML output and build the argument shapes the save methods take. Every database call
 * opens its own connection and closes it in a finally block, so no connection state is shared
 * between helpers. masterData and saveNotice lay down the rows the tests assert against: suppliers
 * SP1 and SP2, staff S1 to S3 with users u1 to u3 and boss, orders PO1 and PO2, stock-in IN1 and
 * IN2, and shipments SH1 and SH2. Each order, stock-in and shipment pair is tied to contract C1 or
 * C2.
 */
package beldatia;

import common.db.DBManipulation1;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/** Test data on the stand-in database, written through the project's own DBManipulation1. */
final class Erp {
	private Erp() {
	}

	/** Empties the database; the next connection lays the schema and its configuration anew. */
	static void reset() throws Exception {
		// Tests call this first, so each one starts from no rows.
		sql("drop all objects");
	}

	static void sql(String... statements) throws Exception {
		// disConnect in the finally block releases the connection even when a statement throws,
		// and a throwing statement stops the ones after it.
		DBManipulation1 db = new DBManipulation1("test");
		try {
			for (String statement : statements) {
				db.execUpdate(statement);
			}
		} finally {
			db.disConnect();
		}
	}

	static ArrayList rows(String query, int cols, Object... values) throws Exception {
		DBManipulation1 db = new DBManipulation1("test");
		try {
			// cols tells execSQL how many columns each row has, and each row comes back as an
			// ArrayList.
			return db.execSQL(query, cols, values);
		} finally {
			db.disConnect();
		}
	}

	static String value(String query, Object... values) throws Exception {
		ArrayList rows = rows(query, 1, values);
		// Returns null when there are no rows, otherwise the first cell of the first row, which
		// the cast requires to be a String.
		return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** Parses the XML (failing on XML that is not well-formed). */
	static Document xml(CharSequence text) throws Exception {
		String s = text.toString();
		// Text that already carries a declaration is parsed as it is, so its declared encoding has
		// to match the UTF-8 bytes written below.
		if (!s.startsWith("<?xml")) {
			s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s;
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
	}

	/** The text of an XPath expression on the document. */
	static String at(Document doc, String xpath) throws Exception {
		// evaluate returns the string value: a count comes back as text such as "2", and a path
		// that matches nothing comes back as "".
		return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
	}

	static ArrayList list(Object... values) {
		// Copying gives a mutable list, unlike the fixed-size view that Arrays.asList returns on
		// its own.
		return new ArrayList(Arrays.asList(values));
	}

	static Vector lines(ArrayList... rows) {
		return new Vector(Arrays.asList(rows));
	}

	/** The header map the new/edit page posts: billNo, allLines, allValues. */
	static HashMap header(String billNo, String... columnsAndValues) {
		ArrayList columns = new ArrayList();
		ArrayList values = new ArrayList();
		// Arguments come as column, value pairs, and an odd count reads past the end at i + 1 and
		// throws. For example, header("KP1", "c_remark", "kit") gives allLines [c_remark] and
		// allValues [kit].
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			columns.add(columnsAndValues[i]);
			values.add(columnsAndValues[i + 1]);
		}
		HashMap hm = new HashMap();
		hm.put("billNo", billNo);
		hm.put("allLines", columns);
		hm.put("allValues", values);
		return hm;
	}

	/**
	 * Saves a notice as the new-notice page does, with one line of each kind: stock-in IN1/1
	 * invoicing qty of 10, invoice line on SH1/1 (qty 3, amount 9), shipment line on SH1/1 (qty 2).
	 */
	static void saveNotice(BeldaTiaSesBean bean, String billNo, String splnum, String billdate, String invoice,
			String qty) {
		// The stock-in row's 13th value is qty, so passing "10" invoices all 10 of IN1's quantity,
		// and later tests rely on that to drop IN1 from the pickers. The invoice line has qty 3
		// and amount 9, and the shipment line qty 2 and amount 6. The remark holds an apostrophe,
		// so each save carries a single quote into the database.
		bean.addNewBeldatiaNew("", header(billNo, "c_addedtaxinformnum", billNo, "c_billdate", billdate,
				"c_splnum", splnum, "c_splnam", "", "c_operator", "", "c_informdate", billdate,
				"c_invoicedate", "2026-12-03", "c_addedtaxinvoice", invoice, "c_invoiceamt", "", "c_remark", "it's"),
				lines(list("1", "1", "G1", "Cotton cloth", "1.5m", "米", "PO1", "2026-11-01", "IN1", "2026-11-10",
						"10", "10", qty, "2.5", "10")),
				lines(list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "3", "3", "9")),
				lines(list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "2", "3", "6", "2.5", "5")), "S1");
	}

	/** Two suppliers with staff, purchase orders, stock-in and shipments on their contracts. */
	static void masterData() throws Exception {
		// Only D01 has a department row, with manager boss. S3 sits in D02, and boss's staff S9
		// has no staff row. SH1 carries exchange rate 7 and SH2 none, and IN1 and IN2 have
		// statuses 2 and 5.
		sql("insert into tba_splcod (c_splnum, c_splnam, c_add, c_pos, c_tratel, c_conman, c_contel) values"
				+ " ('SP1', 'Acme Textiles', 'No.1 Road', '200000', '021-1', 'Li', '139'),"
				+ " ('SP2', 'Beta Metals', 'No.2 Road', '200001', '021-2', 'Wang', '138')",
				"insert into ta_dptcod (c_dptcod, c_dptnam, c_dptmanager) values ('D01', 'Purchasing', 'boss')",
				"insert into ta_stfcod (c_stfnum, c_stfnam, c_dptcod) values ('S1', 'Zhang San', 'D01'),"
						+ " ('S2', 'Li Si', 'D01'), ('S3', 'Wang Wu', 'D02')",
				"insert into ta_usr (c_usrid, c_usrnam, c_stfnum, c_actflg) values ('u1', 'Zhang San', 'S1', 'Y'),"
						+ " ('u2', 'Li Si', 'S2', 'Y'), ('u3', 'Wang Wu', 'S3', 'Y'), ('boss', 'Boss', 'S9', 'Y')",
				"insert into tbt_manufactureh (c_manunum, c_contractnum, c_splnum, c_leavedate) values"
						+ " ('PO1', 'C1', 'SP1', '2026-11-01'), ('PO2', 'C2', 'SP2', '2026-11-02')",
				"insert into tbt_manufactured (c_mununum, c_seqno, c_goonum, c_goodes) values"
						+ " ('PO1', '1', 'G1', 'cotton'), ('PO2', '1', 'G2', 'steel')",
				"insert into tbt_instockh (c_instocknum, c_manunum, c_splnum, c_status, c_billdate, c_realbilldates) values"
						+ " ('IN1', 'PO1', 'SP1', '2', '2026-11-10', '2026-11-10'), ('IN2', 'PO2', 'SP2', '5', '2026-11-12', '2026-11-12')",
				"insert into tbt_instockd (c_instocknum, c_seqno, c_orseqno, c_manunum, c_goonum, c_goonam, c_standard, c_unit,"
						+ " c_leavedate, c_otherqty, c_otherprice, c_amt, c_invoiceqty, c_remark, c_ex31, c_ex52, c_ex53) values"
						+ " ('IN1', '1', '1', 'PO1', 'G1', 'Cotton cloth', '1.5m', '米', '2026-11-01', 10, 2.5, 25, 0, 'r1', 'M1', 'soft', '米'),"
						+ " ('IN2', '1', '1', 'PO2', 'G2', 'Steel bar', '6m', '件', '2026-11-02', 4, 100, 400, 0, 'r2', 'M2', 'hard', '件')",
				"insert into tbt_shipmenth (c_shipmentnum, c_contractnum, c_exportdate, c_status, c_exchangerate) values"
						+ " ('SH1', 'C1', '2026-11-20', '2', 7), ('SH2', 'C2', '2026-11-21', '2', null)",
				"insert into tbt_shipmentd (c_shipmentnum, c_seqno, c_contractnum, c_manuno, c_goonum, c_gooname, c_standard,"
						+ " c_unit, c_otherunit, c_qty, c_otherqty, c_otherprice, c_amt, c_invoiceqty, c_songooflg) values"
						+ " ('SH1', '1', 'C1', 'PO1', 'G1', 'Cotton cloth', '1.5m', '米', '米', 10, 10, 3, 30, 0, 'N'),"
						+ " ('SH2', '1', 'C2', 'PO2', 'G2', 'Steel bar', '6m', '件', '件', 4, 4, 110, 440, 0, 'N')",
				"insert into tbt_shipmentd_aptoc (c_shipmentnum, c_seqno, c_contractnum, c_goonum, c_gooname, c_standard, c_unit,"
						+ " c_otherqty, c_otherprice, c_amt, c_invoiceqty) values"
						+ " ('SH1', '1', 'C1', 'G1', 'Cotton cloth', '1.5m', '米', 10, 3, 30, 0),"
						+ " ('SH2', '1', 'C2', 'G2', 'Steel bar', '6m', '件', 4, 110, 440, 0)");
	}
}
