/*
 * Robolectric checks of the credit-result screen: it lists the day's payments from the local
 * store, shows the detail of the picked row, copies its TID and reprints merchant and customer
 * slips. Rows are written through Dal_CreditPayResult before the activity is built, because the
 * screen reads them when it starts. The second test leaves out certs(), so the screen starts with
 * no certificate, and the alert it shows must survive a rotation.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelDate;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.PrintOut;

@RunWith(RobolectricTestRunner.class)
public class Activity_Credit_Result_BonaPGTest extends PgTestBase {

	Activity_Credit_Result_BonaPG act;

	/**
	 * Builds a payment row in which only TID, date, time and amount vary. Every row starts with
	 * status "STSR", which the screen shows as "정상 승인".
	 */
	static Entity_CreditResPay row(String tid, String dt, String tm, String amt) {
		Entity_CreditResPay r = new Entity_CreditResPay();
		r.setMid("bona0001");
		r.setMidNm("보나상사1");
		r.setTid(tid);
		r.setApprovNo("30000001");
		r.setApprovDt(dt);
		r.setApprovTm(tm);
		r.setApprovAmt(amt);
		r.setIssueName("비씨카드");
		r.setQuotaMonths("00");
		r.setCardNo("451842******7890");
		r.setBizNo(BIZ);
		r.setCustNm("홍길동");
		r.setStatus("STSR");
		return r;
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	void click(int id) {
		// Moving the looper clock on by 200 ms before each click puts consecutive clicks more than
		// 100 ms apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen drops clicks 100 ms apart
		act.findViewById(id).performClick();
	}

	@Test
	public void listsTheDaysPaymentsShowsDetailCopiesTidAndReprints() throws Exception {
		certs();
		String today = BonaDateUtil.getDateYMD();
		Dal_CreditPayResult dal = new Dal_CreditPayResult();
		// This row is dated 20240105, not today, so the default list leaves it out and shows 2
		// rows. It appears only once the start date is moved back to 20240101.
		dal.insertCreditResPay(app, row("P24010509301501", "20240105", "093015", "10000"));
		dal.insertCreditResPay(app, row("P00000000000001", today, "090000", "60000"));
		Entity_CreditResPay cancelled = row("P00000000000002", today, "100000", "70000");
		dal.insertCreditResPay(app, cancelled);
		cancelled.setStatus("STSC");
		cancelled.setCancelTid("C00000000000002");
		cancelled.setCancelDt(today);
		cancelled.setCancelTm("100500");
		cancelled.setCancelAmt("70000");
		// The row is stored as approved first and then turned into a cancellation, so the store
		// holds one row with STSC status and its cancel fields, not two rows.
		dal.updateCancelStatus(app, cancelled);

		act = Robolectric.buildActivity(Activity_Credit_Result_BonaPG.class).setup().get();
		// Idling two seconds lets the screen finish loading its list before the asserts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = act.findViewById(R.id.lv_credit_result);
		// Position 0 is the 10:00 cancelled row and position 1 is the 09:00 approved one, so the
		// later payment comes first. The detail fields start out on position 0.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("결제 취소", text(R.id.edt_credit_result_STATUS));
		TextView amt = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_ul_credit_result_itm_TOT_AMT);
		assertEquals("총 승인금액 : 70,000원", amt.getText().toString());

		// Picking position 1 refills the detail fields with the 09:00 row: "정상 승인", the formatted
		// date with 09:00:00, its TID and 60,000.
		list.performItemClick(null, 1, 1);
		assertEquals("정상 승인|" + BonaDateUtil.stringToFormatDate(today) + " 09:00:00|P00000000000001|60,000", text(R.id.edt_credit_result_STATUS) + "|"
				+ text(R.id.edt_credit_result_DTTM) + "|" + text(R.id.edt_credit_result_TID) + "|" + text(R.id.edt_credit_result_APPROV_AMT));
		click(R.id.btn_credit_result_tid_copy);
		assertEquals("P00000000000001", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		click(R.id.btn_credit_result_print_member);
		waitFor(Activity_Credit_Pay_BonaPGTest.printed("카드  번호 : 451842******7890"));

		// Position 0 is the cancelled row, so its customer reprint carries the cancel TID and the
		// cancellation heading.
		list.performItemClick(null, 0, 0);
		click(R.id.btn_credit_result_print_customer);
		waitFor(Activity_Credit_Pay_BonaPGTest.printed("거래  번호 : C00000000000002"));
		// PrintOut is not cleared between the two reprints, so the paper holds both the merchant
		// slip and the customer slip.
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[재발행 가맹점용]") && paper.contains("[재발행]") && paper.contains("신용취소 명세서"));

		click(R.id.cal_credit_result_SDT);
		assertTrue(ShadowDialog.getLatestDialog() instanceof Cd_WheelDate);
		// The date dialog's answer is fed in directly. A start of 20240101 takes in the 20240105
		// row, so the count becomes 3 and the field shows 2024-01-01.
		act.onDialogReturn("20240101", "SDT");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2024-01-01", text(R.id.cal_credit_result_SDT));
	}

	@Test
	public void rotatingWithNoCertificateKeepsItsAlert() {
		ActivityController<Activity_Credit_Result_BonaPG> c = Robolectric.buildActivity(Activity_Credit_Result_BonaPG.class).setup();
		// Switching to landscape and applying the change recreates the activity. The latest alert
		// must still carry the no-certificate message.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals("인증정보가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
