/*
 * Robolectric tests of key-in card payment through the Bona PG. The first test checks that an
 * empty amount is refused, then pays 60000 won over 03 months and checks the saved row. It signs
 * the pad and prints both the customer and the merchant copy, then sees the PG refuse an
 * installment payment of 40000 won. The second test sees a communication failure when the PG's
 * file for BIZ is unreadable. The printed helper builds a condition over everything PrintOut has
 * captured, and the cancel test reuses it.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.PrintOut;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Credit_Pay_BonaPGTest extends PgTestBase {

	static Callable<Boolean> printed(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Matches anywhere in all the lines printed so far, not only in the latest slip.
				return String.join("\n", PrintOut.lines()).contains(text);
			}
		};
	}

	@Test
	public void keyInPaymentIsApprovedSignedSavedAndPrinted() throws Exception {
		certs();
		// A fresh activity with nothing entered, for the empty-amount check.
		Activity_Credit_Pay_BonaPG blank = Robolectric.buildActivity(Activity_Credit_Pay_BonaPG.class).setup().get();
		blank.findViewById(R.id.btn_credit_key_in_RUN).performClick();
		assertEquals("결제금액이 입력되지 않았습니다.", ShadowToast.getTextOfLatestToast());

		Activity_Credit_Pay_BonaPG pay = keyIn(60000, "03");
		Entity_CreditResPay row = new Dal_CreditPayResult().searchResultCreditPayJustBefore(pay, BIZ);
		assertEquals("STSR|60000|03|보나상사2|bona0002|홍길동|비씨카드|451842******7890", row.getStatus() + "|" + row.getApprovAmt() + "|"
				+ row.getQuotaMonths() + "|" + row.getMidNm() + "|" + row.getMid() + "|" + row.getCustNm() + "|" + row.getIssueName() + "|" + row.getCardNo());
		assertEquals(15, row.getTid().length());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.lay_credit_pay_PRINT).getVisibility());

		// Once the payment is approved, the latest dialog is the signature pad.
		Cd_SignPad sign = (Cd_SignPad) ShadowDialog.getLatestDialog();
		View pad = ((ViewGroup) sign.findViewById(R.id.lay_cd_signpad)).getChildAt(0);
		// A press at x 0 and a release at the pad's full width make one stroke across the pad
		// before OK is pressed.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad.getWidth(), 30, 0));
		sign.findViewById(R.id.btn_cd_signpad_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		pay.findViewById(R.id.btn_credit_pay_PRINT_CUSTOMER).performClick();
		waitFor(printed("카드  번호 : 451842******7890"));
		pay.findViewById(R.id.btn_credit_pay_PRINT_MEMBER).performClick();
		waitFor(printed("[가맹점용]"));
		// Both copies are now captured, so the whole paper is checked for the customer copy's
		// representative and tid lines.
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[고객용]") && paper.contains("대  표  자 : 대표2") && paper.contains("거래  번호 : " + row.getTid()));

		// the PG refuses installments under 50,000 won: its code and message are shown
		keyIn(40000, "03");
		assertEquals("[EC1006]할부는 5만원 이상 결제부터 가능합니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void serverErrorStatusIsACommunicationFailure() throws Exception {
		certs();
		Files.write(new File(tmp.getRoot(), "pg/" + BIZ + ".json").toPath(), "{".getBytes(StandardCharsets.UTF_8)); // the PG cannot read it: HTTP 500
		keyIn(10000, "00");
		// An unreadable PG file gives this alert and not the PG's own code and message, unlike the
		// refusal in the first test.
		assertEquals("신용 결제 통신 실패", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
