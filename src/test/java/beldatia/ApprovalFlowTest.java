/*
 * Drives the notice approval flow through BeldaTiaSesBean, with a fresh database for each test.
 * doOk submits notice KP1 on a flow, beldatiaDopass approves one step as a user and beldaTiaDoback
 * rejects it. After each call the tests read the header status, each user's pending steps and the
 * messages written. Every test starts from flow F1, which has two steps: u1 or u2 on step 1 and u3
 * on step 2. The tests expect status 7 while steps remain, 2 when nothing needs approving, 9 when
 * done and 8 after a rejection.
 */
package beldatia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Submitting, approving and rejecting a notice in flow beldatia, and the approvers' lists. */
class ApprovalFlowTest {
	BeldaTiaSesBean bean;

	@BeforeEach
	void twoStepFlow() throws Exception {
		// The database is emptied first, then suppliers, staff and users go in before the notice
		// that refers to them, and the flow rows come last.
		Erp.reset();
		Erp.masterData();
		bean = new BeldaTiaSesBean();
		Erp.saveNotice(bean, "KP1", "SP1", "2026-12-01", "INV-1", "4");
		// Both steps start with an empty condition in c_appterm, and F1 has an empty user list.
		Erp.sql("insert into tbt_tradeflowreg (c_flowcode, c_flownam) values ('beldatia', 'invoice notice')",
				"insert into tbt_tradeflowh (c_flowcode, c_flownum, c_flownam, c_usrlst) values ('beldatia', 'F1', 'two steps', '')",
				"insert into tbt_tradeflowsetting (c_flowcode, c_flownum, c_tacheseqno, c_appman, c_appterm) values"
						+ " ('beldatia', 'F1', 1, 'u1,u2', ''), ('beldatia', 'F1', 2, 'u3', '')");
	}

	static String status() throws Exception {
		return Erp.value("select c_status from tbt_addedtaxinformh where c_addedtaxinformnum = 'KP1'");
	}

	/** The steps waiting for the user, as notice:step. */
	String pending(String usrId) {
		StringBuilder sb = new StringBuilder();
		// Each record is a list whose first element is the notice number and whose eighth is the
		// step, such as "1" or "2*D01".
		for (Object row : (ArrayList) bean.getManufactureApprove(usrId, "beldatia").get("Record")) {
			sb.append(sb.length() > 0 ? "," : "").append(((List<?>) row).get(0)).append(":").append(((List<?>) row).get(7));
		}
		return sb.toString();
	}

	static ArrayList messages() throws Exception {
		// Ordering by message id gives the fixed order that the index-based checks below rely on.
		return Erp.rows("select c_rcvusr, c_content from tbt_msg order by c_msgid", 2);
	}

	@Test
	void submittingLeavesTheNoticeWithStepOneApprovers() throws Exception {
		bean.doOk("KP1", "", "", "beldatia", "F1");
		assertEquals("7", status());
		assertEquals(List.of("KP1", "2026-12-01 00:00:00.0", "Acme Textiles", "Zhang San", "INV-1", "F1", "1", "1"),
				((ArrayList) bean.getManufactureApprove("u2", "beldatia").get("Record")).get(0));
		assertEquals("KP1:1", pending("u1"));
		assertEquals("", pending("u3"));
	}

	@Test
	void submittingWithoutStepsOrUnmetConditionsConfirmsAtOnce() throws Exception {
		// F9 has no steps, so the notice is confirmed at once.
		bean.doOk("KP1", "", "", "beldatia", "F9");
		assertEquals("2", status());

		// Each resubmission first sets the status back to 1.
		bean.setStatus("KP1", "1");
		// The doubled quotes are SQL escapes. The stored condition asks for supplier SP2, but KP1
		// is on SP1, so both steps are skipped and the notice is confirmed.
		Erp.sql("update tbt_tradeflowsetting set c_appterm = 'select 1 from tbt_addedtaxinformh"
				+ " where c_addedtaxinformnum = ''v_manunum'' and c_splnum = ''SP2'''");
		bean.doOk("KP1", "", "", "beldatia", "F1");
		assertEquals("2", status());
		assertEquals("", pending("u3"));

		bean.setStatus("KP1", "1");
		// With only step 1's condition unmet, the flow starts at step 2, so u3 waits on it and u1
		// has nothing.
		Erp.sql("update tbt_tradeflowsetting set c_appterm = '' where c_tacheseqno = 2");
		bean.doOk("KP1", "", "", "beldatia", "F1");
		assertEquals("7", status());
		assertEquals("", pending("u1"));
		assertEquals("KP1:2", pending("u3"));
	}

	@Test
	void approvingMovesStepByStepToCompletion() throws Exception {
		bean.doOk("KP1", "", "", "beldatia", "F1");
		// u2 approves step 1 although u1 also holds it. Both messages go to u1, the user of staff
		// S1, who saved the notice.
		bean.beldatiaDopass("KP1", "", "1", "u2", "beldatia", "F1");
		assertEquals("7", status());
		assertEquals("", pending("u2"));
		assertEquals("KP1:2", pending("u3"));
		assertEquals(List.of(List.of("u1", "Li Si 已通过您的“KP1”号开票通知单!"),
				List.of("u1", "Zhang San的“KP1”号开票通知单已由 Li Si 审批!")), messages());

		bean.beldatiaDopass("KP1", "", "2", "u3", "beldatia", "F1");
		// The last step completes the flow and adds only the completion message.
		assertEquals("9", status());
		assertEquals(List.of("u1", "您的“KP1”号开票通知单已审批完成!"), messages().get(2));
		assertEquals(3, messages().size());
	}

	@Test
	void aDepartmentStepIsApprovedThroughItsBranch() throws Exception {
		// Step 2 takes the department form, so it is listed as "2*D01" and must be approved under
		// that id.
		Erp.sql("update tbt_tradeflowsetting set c_appman = 'u3,u2,*D01' where c_tacheseqno = 2");
		bean.doOk("KP1", "", "", "beldatia", "F1");
		bean.beldatiaDopass("KP1", "", "1", "u1", "beldatia", "F1");
		assertEquals("KP1:2*D01", pending("u3"));
		bean.beldatiaDopass("KP1", "", "2*D01", "u3", "beldatia", "F1");
		assertEquals("9", status());
		assertEquals("", pending("u3"));
		assertEquals(List.of("u1", "您的“KP1”号开票通知单已审批完成!"), messages().get(2));
	}

	@Test
	void rejectingSendsTheNoticeBackToItsOwner() throws Exception {
		bean.doOk("KP1", "", "", "beldatia", "F1");
		// The notice number is the second argument and the user the fourth, unlike in
		// beldatiaDopass.
		bean.beldaTiaDoback("", "KP1", "", "u2", "beldatia", "F1");
		assertEquals("8", status());
		assertEquals(List.of(List.of("u1", "您的“KP1”号开票通知单已被 Li Si 退回!"),
				List.of("u1", "Zhang San的“KP1”号开票通知单已由 Li Si 审批退回!")), messages());
	}
}
