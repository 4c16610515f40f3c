/*
 * Drives BeldaTiaSesBean through the life of a notice: saving, listing and counting, reading its
 * header, lines and form, changing it, switching its status, recovering, deleting and printing.
 * Before each test the database is reset, master data is loaded and notice KP1 is saved for
 * supplier SP1 with invoice INV-1 and quantity 4, so every test starts from that one notice.
 * Results are checked either through the bean's own getters or by querying the tables directly
 * through Erp.
 */
package beldatia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Saving, listing, reading, changing and printing notices. */
class NoticeRecordsTest {
	/**
	 * A fresh bean per test, built after the reset so it sees only the data loaded for that test.
	 */
	BeldaTiaSesBean bean;

	@BeforeEach
	void notice() throws Exception {
		Erp.reset();
		Erp.masterData();
		bean = new BeldaTiaSesBean();
		// Later assertions read rows such as IN1, SH1 and supplier SP1, so the save must follow
		// masterData.
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "4");
	}

	/**
	 * Listing results are raw lists of rows, and this cast lets a row be compared with List.of or
	 * indexed.
	 */
	static List<?> row(ArrayList rows, int i) {
		return (List<?>) rows.get(i);
	}

	@Test
	void savingWritesHeaderLinesAndInvoicedQuantities() throws Exception {
		// The lookup ignores surrounding spaces: " KP1 " finds KP1, while an unknown number gives
		// "N".
		assertEquals("Y", bean.isExistAddedtaxinformnum(" KP1 "));
		assertEquals("N", bean.isExistAddedtaxinformnum("KP9"));
		assertEquals(List.of(List.of("1", "S1", "it's")),
				Erp.rows("select c_status, c_operator, c_remark from tbt_addedtaxinformh", 3));
		// One save of quantity 4 leaves 4 invoiced on stock line IN1, 3 on the supplier-shipment
		// line and 2 on the shipment line of SH1.
		assertEquals("4.00000000", Erp.value("select c_invoiceqty from tbt_instockd where c_instocknum = 'IN1'"));
		assertEquals("3.00000000", Erp.value("select c_invoiceqty from tbt_shipmentd_aptoc where c_shipmentnum = 'SH1'"));
		assertEquals("2.00000000", Erp.value("select c_invoiceqty from tbt_shipmentd where c_shipmentnum = 'SH1'"));
	}

	@Test
	void invoicedQuantityCountsLiveNoticesOnly() throws Exception {
		Erp.saveNotice(bean, "KP2", "SP1", "2026-12-02", "INV-2", "3");
		// A second live notice of 3 adds to the first: 4 + 3 = 7.
		assertEquals("7.00000000", Erp.value("select c_invoiceqty from tbt_instockd where c_instocknum = 'IN1'"));
		bean.setStatus("KP2", "0");
		// Status "0" drops KP2 from the sum, so IN1 goes back to 7 - 3 = 4.
		assertEquals("4.00000000", Erp.value("select c_invoiceqty from tbt_instockd where c_instocknum = 'IN1'"));
	}

	@Test
	void savingAnExistingNumberFailsAndAddsNoLines() throws Exception {
		EJBException ex = assertThrows(EJBException.class,
				() -> Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "4"));
		// Saving a number that already exists fails with a database-error message, and the line
		// table still holds only KP1's single line.
		assertTrue(ex.getMessage().startsWith("数据库操作失败"), ex.getMessage());
		assertEquals("1", Erp.value("select count(*) from tbt_addedtaxinformd"));
	}

	@Test
	void listingFiltersPagesAndDescribesNotices() throws Exception {
		Erp.saveNotice(bean, "KP2", "SP2", "2026-12-05", "ABC-9", "1");
		// Status "9" is listed as 审批通过, while KP1 keeps status "1", listed as 录入.
		bean.setStatus("KP2", "9");
		// Arguments are page size, page number, supplier filter, date range and search text;
		// "allCount" is the total before paging.
		HashMap all = bean.getBeldaTiaList(20, 1, "", "2026-12-01", "2026-12-31", "");
		ArrayList rows = (ArrayList) all.get("Record");
		assertEquals("2", all.get("allCount"));
		assertEquals(List.of("KP2", "审批通过"), row(rows, 0).subList(0, 2));
		assertEquals(List.of("KP1", "录入", "2026-12-01 00:00:00.0", "S1", "SP1", "Acme Textiles", "INV-1", "it's",
				"2026-12-01", "Zhang San", "2026-12-03", "9.00000000", "PO1", "IN1"), row(rows, 1));

		// Page size 1, page 2 holds only the second notice, KP1, but allCount still reports both.
		HashMap second = bean.getBeldaTiaList(1, 2, "", "2026-12-01", "2026-12-31", "");
		assertEquals("KP1", row((ArrayList) second.get("Record"), 0).get(0));
		assertEquals(1, ((ArrayList) second.get("Record")).size());
		assertEquals("2", second.get("allCount"));

		assertEquals("KP1", row((ArrayList) bean.getBeldaTiaList(20, 1, "SP1", "2026-12-01", "2026-12-31", "")
				.get("Record"), 0).get(0));
		// Neither 2026-12-01 nor 2026-12-05 falls in 12-02..12-04, so nothing is counted.
		assertEquals("0", bean.getBeldaTiaList(20, 1, "", "2026-12-02", "2026-12-04", "").get("allCount"));
		// The search text matches case-insensitively: "abc" finds invoice ABC-9 and "kp1" finds
		// KP1.
		assertEquals("KP2", row((ArrayList) bean.getBeldaTiaList(20, 1, "", "2026-12-01", "2026-12-31", "abc")
				.get("Record"), 0).get(0));

		assertEquals("2", bean.getCountBeldaTiaList("", "2026-12-01", "2026-12-31", ""));
		assertEquals("1", bean.getCountBeldaTiaList("", "2026-12-01", "2026-12-31", "kp1"));
		assertEquals("1", bean.getCountBeldaTiaList("SP2", "2026-12-01", "2026-12-31", ""));
		// Seven counters for one notice at status 1 and one at status 9; the first equals the
		// total of two.
		assertArrayEquals(new String[] { "2", "1", "0", "0", "1", "0", "0" }, bean.getCount());
	}

	@Test
	void readingOneNoticeGivesItsHeaderLinesAndForm() throws Exception {
		AddedtaxinformhBean h = (AddedtaxinformhBean) bean.getOneAddedtaxinformh("KP1").get("Record");
		assertEquals(List.of("KP1", "1", "2026-12-01", "S1", "Zhang San", "SP1", "Acme Textiles", "INV-1", "it's",
				"2026-12-01", "2026-12-03"), List.of(h.getAddedtaxinformnum(), h.getStatus(), h.getBilldate(),
				h.getOperator(), h.getStfnam(), h.getSplnum(), h.getSplnam(), h.getAddedtaxinvoice(), h.getRemark(),
				h.getInformdate(), h.getInvoicedate()));

		HashMap stock = bean.getOneNewAddedtaxinformdD("", "KP1");
		assertEquals("1", stock.get("allCount"));
		// The stock line as a Vector, with quantities in two decimals and the amount 10.00000000
		// as stored.
		assertEquals("[1, 1, G1, Cotton cloth, 1.5m, 米, PO1, 2026-11-01, IN1, 2026-11-10, 10.00, 10.00, 4.00, 2.50,"
				+ " 10.00000000]", ((Vector) stock.get("vct")).get(0).toString());
		// With both quantities null, their positions show 0.00 instead of failing.
		Erp.sql("update tbt_addedtaxinformd set c_invoiceqty = null, c_qty = null");
		assertEquals("[1, 1, G1, Cotton cloth, 1.5m, 米, PO1, 2026-11-01, IN1, 2026-11-10, 10.00, 0.00, 0.00, 2.50,"
				+ " 10.00000000]", ((Vector) bean.getOneNewAddedtaxinformdD("", "KP1").get("vct")).get(0).toString());
		// Invoiced line for SH1: quantity 3 at 3.00 gives 9.00.
		assertEquals("[1, 1, SH1, G1, Cotton cloth, 1.5m, 米, 3.00, 3.00000000, 9.00]",
				((Vector) bean.getOneNewAddedtaxinforminvoiced("", "KP1").get("vct")).get(0).toString());
		// Shipped line: 2 at 3.00 gives 6, and at purchase price 2.50 gives 5.
		String shipped = "[1, 1, SH1, G1, Cotton cloth, 1.5m, 米, 2.00, 3.00, 6.00000000, 2.50000000, 5.00000000]";
		assertEquals(shipped, ((Vector) bean.getOneNewAddedtaxinformshipmentd("", "KP1").get("vct")).get(0).toString());
		HashMap byMap = new HashMap();
		byMap.put("tenantID", "DBA");
		byMap.put("cid", "KP1");
		// The map form takes the notice number under "cid" and returns the same row under
		// "Record", plus "columns" naming each position.
		HashMap page = bean.getOneNewAddedtaxinformshipmentd(byMap);
		assertEquals(shipped, ((ArrayList) page.get("Record")).get(0).toString());
		assertEquals("seqno,orseqno,shipmentnum,goonum,gooname,standard,unit,qty,price,amt,purPri,purAmt",
				page.get("columns"));

		Document form = Erp.xml(bean.getAddedtaxhForXml("", "u1", "KP1"));
		assertEquals("Acme Textiles", Erp.at(form, "//item[@name='c_splnam']"));
		assertEquals("Zhang San", Erp.at(form, "//item[@name='c_operator']"));
		assertEquals("2026-12-01", Erp.at(form, "//item[@name='c_billdate']"));
		assertEquals("it's", Erp.at(form, "//item[@name='c_remark']"));
		assertEquals("供应商", Erp.at(form, "//item[@name='c_splnam']/@laname"));
		Erp.sql("insert into ta_usropt (c_usrid, c_optnum, c_optval) values ('u2', 'LANGUAGEFLG', 'en-us')");
		assertEquals("Supplier", Erp.at(Erp.xml(bean.getAddedtaxhForXml("", "u2", "KP1")),
				"//item[@name='c_splnam']/@laname"));
	}

	@Test
	void aNoticeWithoutAnInvoiceDateShowsItEmpty() throws Exception {
		// A notice saved with no invoice date and no line lists.
		bean.addNewBeldatiaNew("", Erp.header("KP3", "c_addedtaxinformnum", "KP3", "c_billdate", "2026-12-04",
				"c_splnum", "SP2", "c_informdate", "2026-12-04"), null, null, null, "S2");
		AddedtaxinformhBean h = (AddedtaxinformhBean) bean.getOneAddedtaxinformh("KP3").get("Record");
		assertEquals("", h.getInvoicedate());
		assertEquals("", Erp.at(Erp.xml(bean.getAddedtaxhForXml("", "u1", "KP3")), "//item[@name='c_invoicedate']"));
		// With all three dates null the form items come out empty, so the concatenation is just
		// the two separators.
		Erp.sql("update tbt_addedtaxinformh set c_billdate = null, c_informdate = null, c_invoicedate = null");
		Document form = Erp.xml(bean.getAddedtaxhForXml("", "u1", "KP3"));
		assertEquals("||", Erp.at(form, "concat(//item[@name='c_billdate'], '|', //item[@name='c_informdate'], '|',"
				+ " //item[@name='c_invoicedate'])"));
	}

	@Test
	void changingANoticeReplacesItAndItsQuantities() throws Exception {
		// The session count before and after shows that the change leaves no extra database
		// session open.
		String sessions = Erp.value("select count(*) from information_schema.sessions");
		bean.doUpdByBeldatiaNew("", Erp.header("KP1", "c_addedtaxinformnum", "KP1", "c_operator", "S2",
				"c_splnam", "x", "c_remark", "second", "c_addedtaxinvoice", "INV-1b"),
				Erp.lines(Erp.list("1", "1", "G1", "Cotton cloth", "1.5m", "米", "PO1", "", "IN1", "", "10", "10", "6",
						"2.5", "15")),
				Erp.lines(Erp.list("1", "1", "SH1", "G1", "Cotton cloth", "1.5m", "米", "1", "3", "3")), null);
		assertEquals(sessions, Erp.value("select count(*) from information_schema.sessions"));
		// Remark and invoice take the new values, but the operator stays S1 even though the header
		// sent S2.
		assertEquals(List.of(List.of("second", "INV-1b", "S1")),
				Erp.rows("select c_remark, c_addedtaxinvoice, c_operator from tbt_addedtaxinformh", 3));
		// Invoiced quantities are rebuilt from the new lines: 6 on IN1 and 1 on the
		// supplier-shipment line, and no shipment lines remain since none were passed.
		assertEquals("6.00000000", Erp.value("select c_invoiceqty from tbt_instockd where c_instocknum = 'IN1'"));
		assertEquals("1.00000000", Erp.value("select c_invoiceqty from tbt_shipmentd_aptoc where c_shipmentnum = 'SH1'"));
		assertEquals("0", Erp.value("select count(*) from tbt_addedtaxinformshipmentd"));
		// Empty dates in the new line are stored and shown as empty fields.
		assertEquals("[1, 1, G1, Cotton cloth, 1.5m, 米, PO1, , IN1, , 10.00, 10.00, 6.00, 2.50, 15.00000000]",
				((Vector) bean.getOneNewAddedtaxinformdD("", "KP1").get("vct")).get(0).toString());

		bean.updAddedtaxinformnum("INV-2", "KP1");
		bean.setStatus("KP1", "2");
		assertEquals(List.of(List.of("INV-2", "2")),
				Erp.rows("select c_addedtaxinvoice, c_status from tbt_addedtaxinformh", 2));
		// After status "2", doRecover puts the notice back to status "1".
		bean.doRecover("", "KP1");
		assertEquals("1", Erp.value("select c_status from tbt_addedtaxinformh"));

		// Deleting removes the header and the rows of all three line tables.
		bean.delBeldatia("KP1");
		assertEquals("N", bean.isExistAddedtaxinformnum("KP1"));
		assertEquals("0", Erp.value("select (select count(*) from tbt_addedtaxinformd)"
				+ " + (select count(*) from tbt_addedtaxinforminvoiced) + (select count(*) from tbt_addedtaxinformshipmentd)"));
	}

	@Test
	void printDataFollowsItsColumns() throws Exception {
		HashMap head = bean.getOneAddedtaxinformhPrint("KP1");
		// Twenty-four column names, the last ten being ex1 to ex10; the checked positions follow
		// this order.
		assertEquals("addedtaxinformnum,billdate,addedtaxinvoice,remark,informdate,splnam,add,pos,tratel,conman,contel,"
				+ "manunum,contractnums,operator,ex1,ex2,ex3,ex4,ex5,ex6,ex7,ex8,ex9,ex10", head.get("columns"));
		List<?> h = row((ArrayList) head.get("Record"), 0);
		assertEquals(List.of("KP1", "INV-1", "it's", "Acme Textiles", "No.1 Road", "PO1", "C1", "Zhang San"),
				List.of(h.get(0), h.get(2), h.get(3), h.get(5), h.get(6), h.get(11), h.get(12), h.get(13)));

		HashMap stock = bean.getOneAddedtaxinformdPrint("KP1");
		assertEquals("1", stock.get("allCount"));
		List<?> s = row((ArrayList) stock.get("Record"), 0);
		assertEquals(List.of("G1", "4.00000000", "IN1", "10.00000000", "PO1", "C1"),
				List.of(s.get(0), s.get(4), s.get(7), s.get(10), s.get(11), s.get(13)));

		HashMap invoice = bean.getAddedtaxinforminvoicedPrint("KP1");
		List<?> i = row((ArrayList) invoice.get("Record"), 0);
		// Each invoiced print row has 71 values, and its column list ends with ex89 and ex90.
		assertEquals(71, i.size());
		assertEquals(List.of("SH1", "G1", "3.00000000", "9.00000000"), List.of(i.get(0), i.get(1), i.get(5), i.get(7)));
		assertTrue(invoice.get("columns").toString().endsWith(",ex89,ex90"));
	}
}
