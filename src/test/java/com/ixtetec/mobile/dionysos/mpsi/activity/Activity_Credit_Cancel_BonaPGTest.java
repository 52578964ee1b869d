/*
 * Robolectric test of card cancellation through the Bona PG, reached from the menu the way a user
 * would reach it. It calls certs, keyIn and waitFor from PgTestBase, reads payment rows back
 * through Dal_CreditPayResult, and reads printed slips through PrintOut. The status helper builds
 * a condition that compares a payment row's status for a tid and BIZ; the alert helper reads the
 * latest alert's message.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.ixtetec.mobile.dionysos.mpsi.Activity_Menu;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.PrintOut;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Credit_Cancel_BonaPGTest extends PgTestBase {

	static Callable<Boolean> status(final Context ctx, final String tid, final String status) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The row is looked up again on every call, so repeated checks see its status as
				// it changes.
				return status.equals(new Dal_CreditPayResult().searchResultCreditPay(ctx, tid, BIZ).getStatus());
			}
		};
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Makes two payments of 60000 and 20000 won, then opens the cancel screen from the menu. A
	 * truncated tid is refused at once. The full tid is cancelled and printed as the customer copy
	 * only, and a second cancel of it is refused with a toast. The just-before button then cancels
	 * the latest payment, tid2.
	 */
	@Test
	public void cancelsByTidAndTheLatestFromTheBonaMenuAndPrintsTheSlip() throws Exception {
		certs();
		// BONA selects this PG, and CUSTOMER limits printing to the customer copy, which the check
		// for no merchant copy below depends on.
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("SELECT_PG", "BONA").putString("OPTION_PRINT", "CUSTOMER").commit();
		// keyIn returns the paying activity, used here only as the Context for looking up the
		// latest row.
		String tid1 = new Dal_CreditPayResult().searchResultCreditPayJustBefore(keyIn(60000, "00"), BIZ).getTid();
		String tid2 = new Dal_CreditPayResult().searchResultCreditPayJustBefore(keyIn(20000, "00"), BIZ).getTid();

		final Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(menu).peekNextStartedActivity() != null; // update check over: TedPermission asks
			}
		});
		// Takes the started permission activity off the queue, so the next started activity is the
		// one the grid opens.
		shadowOf(menu).getNextStartedActivity();
		GridView grid = menu.findViewById(R.id.gvMenu);
		// Item 1 is clicked and the looper run for 500 ms before item 3, which must start
		// Activity_Credit_Cancel_BonaPG.
		grid.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		grid.performItemClick(null, 3, 3);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Activity_Credit_Cancel_BonaPG.class.getName(), started.getComponent().getClassName());
		final Activity_Credit_Cancel_BonaPG act = Robolectric.buildActivity(Activity_Credit_Cancel_BonaPG.class, started).setup().get();
		EditText tno = act.findViewById(R.id.edt_creditcancel_tno);

		// Without its first character the tid is refused at once; the alert is read with no wait.
		tno.setText(tid1.substring(1));
		act.findViewById(R.id.ibtn_creditcancel).performClick();
		assertEquals("거래번호를 확인하여 주십시오.", alert());

		tno.setText(tid1);
		act.findViewById(R.id.ibtn_creditcancel).performClick();
		waitFor(status(act, tid1, "STSC"));
		assertEquals("인쇄하시겠습니까?", alert());
		PrintOut.clear();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(Activity_Credit_Pay_BonaPGTest.printed("할부  개월 : 00"));
		// A short pause lets printing run on past the line waited for before the whole paper is
		// read.
		Thread.sleep(300);
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[고객용]") && paper.contains("신용취소 명세서") && paper.contains("취소  금액 :"));
		assertFalse(paper, paper.contains("[가맹점용]"));
		Entity_CreditResPay row = new Dal_CreditPayResult().searchResultCreditPay(act, tid1, BIZ);
		assertEquals("60000|15", row.getCancelAmt() + "|" + row.getCancelTid().length());

		// the PG answers EC1067 for a tid cancelled already; the row stays as it is
		tno.setText(tid1);
		act.findViewById(R.id.ibtn_creditcancel).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "이미 취소된 거래입니다.".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		act.findViewById(R.id.ibtn_creditcancel_justbefore).performClick();
		// The confirm alert names the latest payment, tid2 for 20000 won, not the tid1 cancelled
		// before.
		assertTrue(alert(), alert().contains("20000원\n거래번호 : " + tid2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(status(act, tid2, "STSC"));
	}
}
