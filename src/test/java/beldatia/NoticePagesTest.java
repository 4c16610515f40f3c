/*
 * Checks the three pages of the notice module through their XML. addOneNewAddedtaxinformnum builds
 * a blank notice with a new number, getOneNewAddedtaxinformnum loads a saved notice with its three
 * grids, and getBeldatiaList filters, pages and restricts the notice list by user. Each test
 * empties the database and loads masterData, and saved notices come from Erp.saveNotice. Labels
 * follow each user's LANGUAGEFLG and are Chinese unless it is set to en-us. Since Erp.xml fails on
 * malformed XML, the names holding & or < check that these pages still parse.
 */
package beldatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The new-notice page, the edit page and the notice list page. */
class NoticePagesTest {
	/**
	 * Formatted once when the class loads, then compared with the dates and number each page
	 * produces.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	BeldaTiaSesBean bean;

	@BeforeEach
	void data() throws Exception {
		Erp.reset();
		Erp.masterData();
		bean = new BeldaTiaSesBean();
	}

	Document newPage(String usrId) throws Exception {
		// Four-argument form with a blank first argument and staff S1.
		return Erp.xml(bean.addOneNewAddedtaxinformnum("", usrId, "S1", "Zhang San"));
	}

	@Test
	void newNoticePageOffersANumberTodayTheFormAndUnits() throws Exception {
		Document page = newPage("u1");
		String number = Erp.at(page, "//item[@name='c_addedtaxinformnum']");
		// The number is "KP", today's date without dashes and a four-digit sequence, here 0001
		// because no notice exists yet. On 2026-12-01, for example, it would read KP202612010001.
		assertEquals("KP" + TODAY.replace("-", "") + "0001", number);
		assertEquals("Y", Erp.at(page, "//item[@name='readflag']"));
		assertEquals(TODAY, Erp.at(page, "//item[@name='c_billdate']"));
		assertEquals(TODAY, Erp.at(page, "//item[@name='c_invoicedate']"));
		assertEquals("Zhang San", Erp.at(page, "//item[@name='c_operator']"));
		assertEquals("10", Erp.at(page, "count(//metadata[@name='base-form']/item)"));
		assertEquals("6", Erp.at(page, "count(//rows[@name='grid']//column[@id='c_unit']/option)"));
		assertEquals("6", Erp.at(page, "count(//rows[@name='grid2']//column[@id='c_otherunit']/option)"));
		assertEquals("序号", Erp.at(page, "//rows[@name='grid']//column[@id='cntr']"));
		// A second request gets a different number from the first.
		assertNotEquals(number, Erp.at(newPage("u1"), "//item[@name='c_addedtaxinformnum']"));

		Erp.sql("insert into ta_usropt (c_usrid, c_optnum, c_optval) values ('u2', 'LANGUAGEFLG', 'en-us')");
		Document english = newPage("u2");
		assertEquals("NO.", Erp.at(english, "//rows[@name='grid']//column[@id='cntr']"));
		// The English label sits in the item's laname attribute.
		assertEquals("Supplier", Erp.at(english, "//item[@name='c_splnam']/@laname"));
	}

	@Test
	void newNoticePageShowsTheUsersFlowsAndTheOneTemplate() throws Exception {
		// With no flows flowlenth is "0", and with no templates incount is "0".
		assertEquals("0", Erp.at(newPage("u1"), "//item[@name='flowlenth']"));
		assertEquals("0", Erp.at(newPage("u1"), "//item[@name='incount']"));
		// F1 has an empty user list and F2 lists u2 and u3. The template name holds an ampersand,
		// which the page has to carry through XML parsing.
		Erp.sql("insert into tbt_tradeflowreg (c_flowcode, c_flownam) values ('beldatia', 'notice')",
				"insert into tbt_tradeflowh (c_flowcode, c_flownum, c_flownam, c_usrlst) values"
						+ " ('beldatia', 'F1', 'all', ''), ('beldatia', 'F2', 'buyers', 'u2,u3')",
				"insert into ta_doctemplet (c_docnum, c_docnam, c_datasource) values ('T1', 'Notice & lines', 'ADDEDTAY')");
		Document page = newPage("u1");
		assertEquals("1", Erp.at(page, "//item[@name='flowlenth']"));
		// u2 is on F2's list, yet it gets "N" rather than a count.
		assertEquals("N", Erp.at(newPage("u2"), "//item[@name='flowlenth']"));
		assertEquals("1", Erp.at(page, "//item[@name='incount']"));
		// With exactly one template, its number, name and data source fill the page.
		assertEquals("T1", Erp.at(page, "//item[@name='documentnum']"));
		assertEquals("Notice & lines", Erp.at(page, "//item[@name='documentname']"));
		assertEquals("ADDEDTAY", Erp.at(page, "//item[@name='datasource']"));

		// T2's data source differs from T1's, yet incount becomes 2 and the single-template fields
		// go blank.
		Erp.sql("insert into ta_doctemplet (c_docnum, c_docnam, c_datasource) values ('T2', 'Other', 'ADDEDTAX')");
		page = newPage("u1");
		assertEquals("2", Erp.at(page, "//item[@name='incount']"));
		assertEquals("", Erp.at(page, "//item[@name='documentnum']"));
	}

	/**
	 * Map form of the new-page request, where objmun holds a comma list of purchase orders.
	 */
	static HashMap newPageRequest(String objmun) {
		HashMap ma = new HashMap();
		ma.put("dbURL", "");
		ma.put("usr_id", "u1");
		ma.put("stfnum", "S1");
		ma.put("stfnam", "Zhang San");
		ma.put("objmun", objmun);
		return ma;
	}

	@Test
	void newNoticeFromPurchaseOrdersOfOneSupplierNamesIt() throws Exception {
		Document page = Erp.xml(bean.addOneNewAddedtaxinformnum(newPageRequest("PO1")));
		assertEquals("SP1", Erp.at(page, "//item[@name='splnum']"));
		assertEquals("Acme Textiles", Erp.at(page, "//item[@name='splnam']"));
		assertEquals(TODAY, Erp.at(page, "//item[@name='billdate']"));
		assertEquals("S1", Erp.at(page, "//item[@name='operator']"));
		// PO1 and PO2 belong to SP1 and SP2, so no single supplier is filled in.
		page = Erp.xml(bean.addOneNewAddedtaxinformnum(newPageRequest("PO1,PO2")));
		assertEquals("", Erp.at(page, "//item[@name='splnum']"));
		// The supplier name now holds <, > and &, and the page must still parse back to the same
		// text.
		Erp.sql("update tba_splcod set c_splnam = 'Acme <Textiles> & Co' where c_splnum = 'SP1'");
		page = Erp.xml(bean.addOneNewAddedtaxinformnum(newPageRequest("PO1")));
		assertEquals("Acme <Textiles> & Co", Erp.at(page, "//item[@name='splnam']"));
	}

	@Test
	void editPageShowsTheNoticeAndItsThreeGrids() throws Exception {
		// qty "4" puts 4 on IN1's stock line, which grid1 shows as 4.00.
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "4");
		Erp.sql("insert into ta_kpdoc (c_billno, c_docnum, c_docnam, c_usrid, c_doctyp) values ('KP1', 'K1', 'own', '', 'K')");
		bean.setStatus("KP1", "7");
		Document page = Erp.xml(bean.getOneNewAddedtaxinformnum("", "u1", "KP1"));
		assertEquals("7", Erp.at(page, "//setting/item[@name='status']"));
		assertEquals("INV-1", Erp.at(page, "//item[@name='c_addedtaxinvoice']"));
		assertEquals("Acme Textiles", Erp.at(page, "//item[@name='c_splnam']"));
		// grid holds the shipment line (qty 2, amount 6) and grid2 the invoice line (qty 3, amount
		// 9), both on SH1.
		assertEquals("SH1|2.00|6.00000000", Erp.at(page, "concat(//rows[@name='grid']/row/cell[4], '|',"
				+ " //rows[@name='grid']/row/cell[9], '|', //rows[@name='grid']/row/cell[11])"));
		assertEquals("IN1|4.00", Erp.at(page, "concat(//rows[@name='grid1']/row/cell[10], '|',"
				+ " //rows[@name='grid1']/row/cell[14])"));
		assertEquals("SH1|3.00|9.00", Erp.at(page, "concat(//rows[@name='grid2']/row/cell[4], '|',"
				+ " //rows[@name='grid2']/row/cell[9], '|', //rows[@name='grid2']/row/cell[11])"));
		// Removing the ta_cdsdtl rows of list 0022 leaves grid2's c_otherunit column in place,
		// still followed by c_qty.
		Erp.sql("delete from ta_cdsdtl where c_cdslstid = '0022'");
		page = Erp.xml(bean.getOneNewAddedtaxinformnum("", "u1", "KP1"));
		assertEquals("c_otherunit|c_qty", Erp.at(page, "concat(//rows[@name='grid2']//column[@id='c_otherunit']/@id,"
				+ " '|', //rows[@name='grid2']//column[@id='c_otherunit']/following-sibling::column[1]/@id)"));
	}

	static Map<String, String> listRequest(String usrId, String stfcod) {
		Map<String, String> obj = new HashMap<>();
		// Every filter key is present but empty, and the splnum check below shows the list treats
		// that like an absent key.
		for (String key : new String[] { "status", "bdate", "edate", "splnum", "helpmark", "tenantID" }) {
			obj.put(key, "");
		}
		obj.put("usr_id", usrId);
		obj.put("usrnam", usrId);
		obj.put("stfcod", stfcod);
		return obj;
	}

	/**
	 * Returns the row ids in page order followed by " of " and allCount, for example "KP3,KP2,KP1
	 * of 3".
	 */
	String listed(Map<String, String> obj) throws Exception {
		Document page = Erp.xml(bean.getBeldatiaList(obj));
		StringBuilder ids = new StringBuilder();
		int rows = Integer.parseInt(Erp.at(page, "count(//row)"));
		for (int i = 1; i <= rows; i++) {
			ids.append(i > 1 ? "," : "").append(Erp.at(page, "(//row)[" + i + "]/@id"));
		}
		return ids + " of " + Erp.at(page, "//item[@name='allCount']");
	}

	@Test
	void noticeListFiltersAndPages() throws Exception {
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "1");
		Erp.saveNotice(bean, "KP2", "SP2", "2026-12-02", "ABC-2", "1");
		Erp.saveNotice(bean, "KP3", "SP1", "2026-12-03", "INV-3", "1");
		// KP3 gets invoice INV-3 and invoice date 2026-12-20, well after its bill date of
		// 2026-12-03.
		bean.updAddedtaxinformnum("INV-3", "KP3");
		Erp.sql("update tbt_addedtaxinformh set c_invoicedate = '2026-12-20' where c_addedtaxinformnum = 'KP3'");
		bean.setStatus("KP2", "8");
		Map<String, String> obj = listRequest("u1", "S1");
		Document page = Erp.xml(bean.getBeldatiaList(obj));
		assertEquals("KP3,KP2,KP1 of 3", listed(obj));
		obj.remove("splnum");
		assertEquals("KP3,KP2,KP1 of 3", listed(obj));
		obj.put("splnum", "");
		// The page size defaults to 20, and u1 has sysflag N.
		assertEquals("20", Erp.at(page, "//item[@name='pageCount']"));
		assertEquals("N", Erp.at(page, "//item[@name='sysflag']"));
		assertEquals("审批退回", Erp.at(page, "//row[@id='KP2']/cell[11]"));
		// KP1's amount cell shows 9, the amount of its one invoice line.
		assertEquals("9.00000000", Erp.at(page, "//row[@id='KP1']/cell[10]"));

		obj.put("pageCount", "2");
		// With two rows per page, page 2 holds only KP1, the third row.
		obj.put("pageIndex", "2");
		assertEquals("KP1 of 3", listed(obj));
		obj.remove("pageCount");
		obj.remove("pageIndex");
		obj.put("status", "8");
		assertEquals("KP2 of 1", listed(obj));
		obj.put("status", "");
		obj.put("splnum", "SP1");
		assertEquals("KP3,KP1 of 2", listed(obj));
		obj.put("bdate", "2026-12-10");
		// Only KP3's invoice date, 2026-12-20, falls on or after 2026-12-10, while all three bill
		// dates fall before it, so bdate is matched against the invoice date.
		assertEquals("KP3 of 1", listed(obj));
		obj.put("bdate", "");
		obj.put("edate", "2026-12-10");
		// The lower-case "kp1" still matches KP1.
		obj.put("helpmark", "kp1");
		assertEquals("KP1 of 1", listed(obj));

		Erp.sql("insert into ta_usropt (c_usrid, c_optnum, c_optval) values ('u2', 'LANGUAGEFLG', 'en-us')");
		assertEquals("Approval return", Erp.at(Erp.xml(bean.getBeldatiaList(listRequest("u2", "S2"))),
				"//row[@id='KP2']/cell[11]"));
	}

	@Test
	void noticeListShowsEachUserWhatTheyMaySee() throws Exception {
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "1");
		Erp.saveNotice(bean, "KP2", "SP1", "2026-12-02", "INV-2", "1");
		Erp.saveNotice(bean, "KP3", "SP1", "2026-12-03", "INV-3", "1");
		// KP1 to KP3 now have operators S1, S2 and S3, and u3 is put in groups splcontroller and
		// systemadmin.
		Erp.sql("update tbt_addedtaxinformh set c_operator = 'S2' where c_addedtaxinformnum = 'KP2'",
				"update tbt_addedtaxinformh set c_operator = 'S3' where c_addedtaxinformnum = 'KP3'",
				"insert into ta_optset (c_optnum, c_optval) values ('PURADMINMODE', 'T')",
				"insert into ta_prmgrpusr (c_prmgrp, c_usrid) values ('splcontroller', 'u3'), ('systemadmin', 'u3')");
		// Under mode T, u2 sees only KP2, whose operator is its staff S2.
		assertEquals("KP2 of 1", listed(listRequest("u2", "S2")));
		// u3's groups let it see all three notices and set sysflag to Y.
		Document controller = Erp.xml(bean.getBeldatiaList(listRequest("u3", "S3")));
		assertEquals("3", Erp.at(controller, "//item[@name='allCount']"));
		assertEquals("Y", Erp.at(controller, "//item[@name='sysflag']"));

		Erp.sql("update ta_optset set c_optval = 'M' where c_optnum = 'PURADMINMODE'");
		// Under mode M, boss, the manager of D01, sees KP1 and KP2, whose operators S1 and S2 are
		// in D01, but not KP3, whose S3 is in D02. u1 still sees only its own KP1.
		assertEquals("KP2,KP1 of 2", listed(listRequest("boss", "S9")));
		assertEquals("KP1 of 1", listed(listRequest("u1", "S1")));
	}
}
