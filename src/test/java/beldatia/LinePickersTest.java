/*
 * Checks the pickers that list stock-in and shipment lines still open for invoicing, and the
 * loaders that turn picked lines into grid XML for the notice page. Most pickers return XML, read
 * here through column or an XPath over Erp.xml. getInstock and getShipmentAptoc instead return a
 * map holding a "Record" list and "allCount". Each test starts from an empty database loaded with
 * masterData, and consumables adds a kit line with its consumable where needed. Later tests save
 * notices and check that the quantities invoiced take lines off the lists.
 */
package beldatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Listing open stock-in and shipment lines and loading the picked ones into a notice. */
class LinePickersTest {
	BeldaTiaSesBean bean;

	@BeforeEach
	void data() throws Exception {
		Erp.reset();
		Erp.masterData();
		bean = new BeldaTiaSesBean();
	}

	/** The given column (1-based) of every row of the XML, joined by commas. */
	static String column(CharSequence xml, int cell) throws Exception {
		// Parsing first means any output that is not well-formed XML fails the test here.
		Document doc = Erp.xml(xml);
		StringBuilder sb = new StringBuilder();
		// (//row)[i] counts rows in document order across all grids, so on a page with two grids
		// the rows of the second follow those of the first. A missing cell gives "".
		int rows = Integer.parseInt(Erp.at(doc, "count(//row)"));
		for (int i = 1; i <= rows; i++) {
			sb.append(i > 1 ? "," : "").append(Erp.at(doc, "(//row)[" + i + "]/cell[" + cell + "]"));
		}
		return sb.toString();
	}

	/** Shipment SH1 also carries kit KIT, whose consumable G3 is on purchase order PO1. */
	static void consumables() throws Exception {
		Erp.sql("insert into tbt_shipmentd (c_shipmentnum, c_seqno, c_contractnum, c_goonum, c_gooname, c_otherqty,"
				+ " c_amt, c_songooflg) values ('SH1', '2', 'C1', 'KIT', 'Sewing kit', 1, 8, 'Y')",
				"insert into tbt_shipmentd_songoo (c_shipmentnum, c_goonum, c_songoonum, c_qty, c_invoiceqty)"
						+ " values ('SH1', 'KIT', 'G3', 5, 0)",
				"insert into tba_goocod (c_goonum, c_goonam, c_ex3, c_othunt, c_refsalpri) values ('G3', 'Needle', 'small', '个', 0.5)",
				"insert into tbt_manufactured (c_mununum, c_seqno, c_goonum, c_goodes) values ('PO1', '2', 'G3', 'needle')");
	}

	@Test
	void openShipmentLinesAreListedWithTheirSuppliers() throws Exception {
		ArrayList rows = (ArrayList) bean.getShipmentAptoc().get("Record");
		assertEquals(List.of("SH2", "C2", "PO2", "2026-11-21", "G2", "Steel bar", "4.00000000", "1", "Beta Metals"),
				rows.get(0));
		// The string form of getInvoeList puts the shipment number in cell 2. The map form below
		// puts it in cell 3, with the supplier name and number in cells 10 and 11.
		assertEquals("SH2,SH1", column(bean.getInvoeList(""), 2));
		assertEquals("Acme Textiles", column(bean.getInvoeList(""), 10).split(",")[1]);

		Map<String, Object> params = new HashMap<>();
		params.put("usr_id", "u1");
		// Page 2 of one-row pages holds the second of the two open lines, while allCount still
		// reports both.
		params.put("pageCount", "1");
		params.put("pageIndex", "2");
		Document page = Erp.xml(bean.getInvoeList(params));
		assertEquals("2", Erp.at(page, "//item[@name='allCount']"));
		assertEquals("SH1|Acme Textiles|SP1", Erp.at(page, "concat(//row/cell[3], '|', //row/cell[10], '|', //row/cell[11])"));
		params.put("pageIndex", "1");
		// helpmark C2 finds shipment SH2 through its contract.
		params.put("helpmark", "C2");
		assertEquals("SH2", column(bean.getInvoeList(params), 3));
	}

	@Test
	void openStockLinesAreListedBySupplierShipmentAndSearch() throws Exception {
		// An en-us LANGUAGEFLG makes u2's column labels English, while the overloads without a
		// user give the Chinese labels.
		Erp.sql("insert into ta_usropt (c_usrid, c_optnum, c_optval) values ('u2', 'LANGUAGEFLG', 'en-us')");
		String zh = bean.getInstockByXML("SP1", "").toString();
		assertEquals("IN1", column(zh, 3));
		assertEquals("采购订单号", Erp.at(Erp.xml(zh), "//column[@id='c_manunum']"));
		// The trailing comma in "SH1," still lets IN1 match, since its order PO1 is on SH1.
		String en = bean.getInstockByXML("SP1", "SH1,", "u2").toString();
		assertEquals("IN1", column(en, 3));
		assertEquals("Purchase order No.", Erp.at(Erp.xml(en), "//column[@id='c_manunum']"));
		// SH2 carries order PO2, not IN1's PO1, so nothing is found. The PO2 search under SP1 also
		// finds nothing, while the IN2 search under SP2 finds IN2 even at status 5.
		assertEquals("", column(bean.getInstockByXML("SP1", "SH2"), 3));
		assertEquals("", column(bean.getInstockByXML("SP1", "", "u1", "PO2"), 3));
		assertEquals("IN2", column(bean.getInstockByXML("SP2", "", "u1", "IN2"), 3));
	}

	@Test
	void stockLinesWithoutSupplierOrOrderDetailAreStillListed() throws Exception {
		// IN3 points at order PO9 and supplier SPX, and neither has a row.
		Erp.sql("insert into tbt_instockh (c_instocknum, c_manunum, c_splnum, c_status, c_billdate) values"
				+ " ('IN3', 'PO9', 'SPX', '2', '2026-11-15')",
				"insert into tbt_instockd (c_instocknum, c_seqno, c_manunum, c_goonum, c_goonam, c_otherqty, c_otherprice, c_amt)"
						+ " values ('IN3', '1', 'PO9', 'G9', 'Loose item', 2, 1, 2)");
		HashMap all = bean.getInstock(new HashMap<String, Object>());
		// allCount is a String, and IN3 comes first of the three lines.
		assertEquals("3", all.get("allCount"));
		List<?> first = (List<?>) ((ArrayList) all.get("Record")).get(0);
		assertEquals(List.of("IN3", "2026-11-15", "Loose item"), List.of(first.get(3), first.get(4), first.get(5)));
		assertNull(first.get(1));

		Map<String, Object> params = new HashMap<>();
		params.put("pageCount", "1");
		params.put("pageIndex", "2");
		HashMap page = bean.getInstock(params);
		// With one line per page, the second page holds IN2, the middle line of the three.
		assertEquals("IN2", ((List<?>) ((ArrayList) page.get("Record")).get(0)).get(3));
		assertEquals("3", page.get("allCount"));
		params.put("pageIndex", "1");
		// The search "PO1" narrows the list to IN1, the only line on that order.
		params.put("search", "PO1");
		assertEquals("IN1", ((List<?>) ((ArrayList) bean.getInstock(params).get("Record")).get(0)).get(3));
	}

	@Test
	void stockListPagesSearchesAndNamesTheOrdersShipments() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("usr_id", "u1");
		params.put("pageCount", "1");
		params.put("pageIndex", "2");
		Document page = Erp.xml(bean.getInstockList(params));
		assertEquals("2", Erp.at(page, "//item[@name='allCount']"));
		// Cells 11, 13 and 14 give IN1's quantity 10, price 2.5 and amount 25 (10 × 2.5). Cell 17
		// names SH1, which shares order PO1 and contract C1.
		assertEquals("IN1|10|2.5|25|SH1", Erp.at(page, "concat(//row/cell[5], '|', //row/cell[11], '|', //row/cell[13],"
				+ " '|', //row/cell[14], '|', //row/cell[17])"));
		params.put("pageIndex", "1");
		// helpmark IN2 leaves only IN2, named with shipment SH2 on contract C2.
		params.put("helpmark", "IN2");
		assertEquals("SH2", column(bean.getInstockList(params), 17));
	}

	@Test
	void aLineIsNoLongerOfferedOnceFullyInvoiced() throws Exception {
		// qty "10" invoices all 10 of IN1, so SP1 has no open stock line left and IN2 becomes the
		// first line of getInstock.
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "10");
		assertEquals("", column(bean.getInstockByXML("SP1", ""), 3));
		assertEquals("IN2", ((List<?>) ((ArrayList) bean.getInstock(new HashMap<String, Object>()).get("Record")).get(0)).get(3));
		// Invoice and shipment lines of 10 at price 3 (amount 30) use up SH1's 10, which takes SH1
		// off both shipment pickers. The stock grid argument is null here.
		bean.doUpdByBeldatiaNew("", Erp.header("KP1", "c_remark", "all shipped"), null,
				Erp.lines(Erp.list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "10", "3", "30")),
				Erp.lines(Erp.list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "10", "3", "30", "2.5", "25")));
		assertEquals("SH2", column(bean.getInvoeList(""), 2));
		assertEquals("", column(bean.getShipmentnumByXML("SP1", ""), 2));
	}

	@Test
	void shipmentPickersListPlainAndConsumableLines() throws Exception {
		consumables();
		// The stock-in IN1 finds SH1 for SP1, with SH1's amount 30 (10 × 3) in cell 6, while SP2
		// gets nothing for IN1.
		assertEquals("SH1", column(bean.getShipmentnumByXML("SP1", "IN1"), 2));
		assertEquals("30.00000000", column(bean.getShipmentnumByXML("SP1", "IN1"), 6));
		assertEquals("", column(bean.getShipmentnumByXML("SP2", "IN1"), 2));
		assertEquals("G1,G3", column(bean.getShipmentnumShipByXML("SP1", "", "u1"), 3));
		// The plain line keeps seqno "1" and the consumable row has seqno "c_seqnoKIT". The
		// consumable's amount of 2.50 matches 5 × 0.5.
		assertEquals("1,c_seqnoKIT", column(bean.getShipmentnumShipByXML("SP1", "", "u1"), 7));
		assertEquals("2.50", column(bean.getShipmentnumShipByXML("SP1", "", "u1"), 6).split(",")[1]);

		// With two orders, getSplCod returns null instead of a supplier.
		assertEquals("Acme Textiles", bean.getSplCod("PO1").get("splnam"));
		assertNull(bean.getSplCod("PO1,PO2"));
	}

	@Test
	void pickedShipmentLinesLoadIntoTheGrids() throws Exception {
		consumables();
		assertEquals("SH1|G1|10.00000000|3.00000000|30.00000000", Erp.at(Erp.xml(bean.getOneShipmentXML("SH1", "1")),
				"concat(//row/cell[4], '|', //row/cell[5], '|', //row/cell[9], '|', //row/cell[10], '|', //row/cell[11])"));
		assertEquals("1,G1", column(bean.getOneShipmentshipXML("SH1", "1", "G1"), 3) + ","
				+ column(bean.getOneShipmentshipXML("SH1", "1", "G1"), 5));
		// The three arguments are parallel comma lists giving each line's shipment, seqno and
		// goods number, so this call loads G1's line and the G3 consumable together.
		String both = bean.getOneShipmentshipXML("SH1,SH1", "1,c_seqnoKIT", "G1,G3").toString();
		assertEquals("1,c_seqnoKIT", column(both, 3));
		assertEquals("G1,G3", column(both, 5));
		assertEquals("30.00,2.50", column(both, 11));
		assertEquals("IN1|10.00000000|25.00", Erp.at(Erp.xml(bean.getOneShipmentInstockByXML("SH1", "1")),
				"concat(//row/cell[10], '|', //row/cell[13], '|', //row/cell[16])"));

		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "1");
		// Saving a 5-unit G3 line raises the consumable's invoiced quantity to 5, its full
		// quantity, which leaves the kit picker with G1 only.
		bean.doUpdByBeldatiaNew("", Erp.header("KP1", "c_remark", "kit"), null, null,
				Erp.lines(Erp.list("1", "c_seqnoKIT", "SH1", "G3", "Needle", "small", "个", "5", "0.5", "2.5", "0.4", "2")));
		assertEquals("5.00000000", Erp.value("select c_invoiceqty from tbt_shipmentd_songoo"));
		assertEquals("G1", column(bean.getShipmentnumShipByXML("SP1", "", "u1"), 3));
	}

	@Test
	void pickedStockLinesLoadFromStockOrFromTheirShipmentAtItsRate() throws Exception {
		// By default grid2 comes from the stock line's shipment. SH1's amount 30 at rate 7 matches
		// the expected 210.00, while grid1 keeps IN1's 25.00.
		Document fromShipment = Erp.xml(bean.getOneInstockByXML("IN1", "1"));
		assertEquals("IN1|25.00", Erp.at(fromShipment, "concat(//rows[@name='grid1']/row/cell[10], '|',"
				+ " //rows[@name='grid1']/row/cell[16])"));
		assertEquals("SH1|210.00", Erp.at(fromShipment, "concat(//rows[@name='grid2']/row/cell[4], '|',"
				+ " //rows[@name='grid2']/row/cell[11])"));
		assertEquals("7.00000000", bean.getExchangerate("", "SH1"));
		// SH2's rate is null, and the IN2 check below expects its 440 unconverted. split(",")[1]
		// takes the second row overall, which is the grid2 row.
		assertNull(bean.getExchangerate("", "SH2"));
		assertEquals("440.00", column(bean.getOneInstockByXML("IN2", "1"), 11).split(",")[1]);
		// A null standard comes out as an empty cell.
		Erp.sql("update tbt_instockd set c_standard = null where c_instocknum = 'IN2'");
		assertEquals("IN2|", Erp.at(Erp.xml(bean.getOneInstockByXML("IN2", "1")), "concat(//rows[@name='grid1']/row/cell[10],"
				+ " '|', //rows[@name='grid1']/row/cell[6])"));

		// With ADDEDTAXINFORMCREATE set to Y, grid2 is built from the stock line itself: IN1,
		// Cotton cloth, quantity 10 and amount 25. getInstockdNews returns that row with empty
		// strings where values are missing.
		Erp.sql("insert into ta_optset (c_optnum, c_optval) values ('ADDEDTAXINFORMCREATE', 'Y')");
		assertEquals("[[1, , IN1, , Cotton cloth, , , 10, , 25, 1]]", bean.getInstockdNews("", "IN1", "1").toString());
		Document fromStock = Erp.xml(bean.getOneInstockByXML("IN1", "1"));
		assertEquals("IN1|Cotton cloth|10|25", Erp.at(fromStock, "concat(//rows[@name='grid2']/row/cell[4], '|',"
				+ " //rows[@name='grid2']/row/cell[6], '|', //rows[@name='grid2']/row/cell[9], '|',"
				+ " //rows[@name='grid2']/row/cell[11])"));
	}
}
