/*
 * Robolectric runs of credit pay and cancel through an outside IC-payment app, reached by intents
 * with the "checkmobileitwell" scheme. Each test fills the pay or cancel screen and launches it.
 * icApp() then takes the intent the screen started and builds the app's answer with ICPayApp. It
 * delivers that answer to Activity_Credit_Ica_Receiver while the screen is paused and resumes the
 * screen, as Android would. Results are read back from Dal_Bank under VAN type "BBCE" with the
 * telex flag CREDIT_PAY_ICPAY or CREDIT_CANCEL_ICPAY, and are checked along with the uploads under
 * the temporary folder and the PrintOut lines.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.basewin.services.ServiceManager;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.Devices;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stub.ICPayApp;
import stub.PrintOut;
import stub.StubServer;

/** KCP credit pay and cancel on XPDA-A through the outside IC-payment app (stub.ICPayApp). */
@RunWith(RobolectricTestRunner.class)
public class CreditKcpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// XPDA-A is installed before the service manager is initialised, so it starts for that
		// model.
		Devices.install(RuntimeEnvironment.getApplication(), "XPDA-A");
		ServiceManager.getInstence().init(app); // as Activity_Menu does on this model
		server = StubServer.start(tmp.getRoot());
		// OPTION_PRINT CUSTOMER limits receipts to the customer copy.
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("TARGET_SERVER", "DOS").putString("OPTION_PRINT", "CUSTOMER").commit();
		assertNotNull(Activity_Base._config); // loaded on PROD first
		// The PROD Config built when Activity_Base loads is replaced by a DOS one, so requests go
		// to the StubServer.
		Activity_Base._config = new Config("DOS"); // as Activity_Menu.onResume does
		BonaLocalDBUtil.getInstance(app).copyDB(app);
		cert("T0000001", "샘플주류상사");
		PrintOut.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void cert(String termId, String name) {
		Entity_BankCert c = new Entity_BankCert();
		c.setVAN_TYP("BBCD");
		// TERM_ID and TERM_SN both take termId. TERM_ID is what later appears as device_id in the
		// request to the app.
		c.setTERM_ID(termId);
		c.setTERM_SN(termId);
		c.setMXNM(name);
		c.setBUSINESS_NO("1234567890");
		new Dal_Bank().saveBankCert(app, c);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (bounded) for worker threads while the main looper runs. */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 50 ms sleep and a looper run, about 10 s. The final assert makes a
		// timeout fail.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.call());
	}

	private static AlertDialog alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null unless the newest dialog is an AlertDialog that is still showing, so a
		// dismissed alert reads as none.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	private static String alertText() {
		return alert() == null ? null : shadowOf(alert()).getMessage().toString();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** Hands the screen's request to the IC-payment app and starts its answer as Android would; the screen resumes. Returns the request. */
	private String icApp(ActivityController<? extends Activity> screen) {
		Intent request = shadowOf(screen.get()).getNextStartedActivity();
		// The screen's request must be the IC-payment app's scheme. Anything else fails here,
		// before an answer is built.
		assertEquals("checkmobileitwell", request.getData().getScheme());
		Intent answer = ICPayApp.answer(request);
		// The answer must resolve, through the manifest, to the receiver activity.
		String receiver = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
		assertEquals(Activity_Credit_ICPay_Receiver.class.getName(), receiver);
		screen.pause();
		// The receiver finishes as soon as it has taken the answer. The screen is paused around it
		// and resumed afterwards, so it picks the result up in its resume path.
		assertTrue(Robolectric.buildActivity(Activity_Credit_ICPay_Receiver.class, answer).setup().get().isFinishing());
		screen.resume();
		idle();
		// The request's query string is returned, so tests can check the fields sent to the app.
		return request.getDataString();
	}

	/** Credit_Pay with the amounts typed through Cd_InputNumber and the instalments through Cd_WheelCombo. */
	private ActivityController<Activity_Credit_Pay> pay(long sum, int quotaIndex, String email) {
		ActivityController<Activity_Credit_Pay> c = Robolectric.buildActivity(Activity_Credit_Pay.class).setup();
		Activity_Credit_Pay a = c.get();
		a.findViewById(R.id.uedt_CeditPay_SUM_AMT).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.uedt_cd_inputnumber)).setText(Long.toString(sum));
		click(d, R.id.btn_cd_inputnumber_ok);
		a.findViewById(R.id.edt_CeditPay_QUATO).performClick();
		idle();
		d = ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) d.findViewById(R.id.npk_cd_wheelcombo)).setValue(quotaIndex);
		click(d, R.id.btn_cd_wheelcombo_ok);
		((EditText) a.findViewById(R.id.edt_CeditPay_EMAIL)).setText(email);
		a.findViewById(R.id.ibtn_CeditPay_Run).performClick();
		idle();
		return c;
	}

	/**
	 * Takes the first row the store returns for that telex flag, or null when there are none.
	 */
	private Entity_BankDBResult latest(String telexFg) {
		ArrayList<Entity_BankDBResult> rows = new Dal_Bank().searchResult(app, "BBCE", telexFg, null, null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Whether the screen called the IC-payment app. */
	private static boolean calledApp(Activity a) {
		// Drains every started intent and returns true at the first one with the app's scheme.
		// Intents after it are left in the queue.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (i.getData() != null && i.getData().getScheme().equals("checkmobileitwell"))
				return true;
		}
		return false;
	}

	private static String paper() {
		return String.join("\n", PrintOut.lines());
	}

	/** A payment the IC-payment app approved, once its receipt is uploaded and printed. */
	private Entity_BankDBResult approved(long sum) throws Exception {
		icApp(pay(sum, 0, ""));
		// The upload has finished once CONN3 is filled, and printing once the heading appears.
		// Both are awaited before the row is read.
		waitFor(() -> paper().contains("신용결제 명세서") && !latest("CREDIT_PAY_ICPAY").getCONN3().isEmpty());
		return latest("CREDIT_PAY_ICPAY");
	}

	@Test
	public void payIsApprovedSavedUploadedAndPrinted() throws Exception {
		String request = icApp(pay(55000, 2, "buyer@example.com"));
		// 55000 splits into org_amt 50000 and tax_amt 5000. Instalment index 2 is sent as
		// ins_mon=03.
		assertTrue(request, request.contains("&device_id=T0000001&business_no=1234567890&mode=van&payment_method=1&tot_amt=55000&org_amt=50000&duty_amt=0&tax_amt=5000&ins_mon=03&"));
		waitFor(() -> paper().contains("신용결제 명세서") && !latest("CREDIT_PAY_ICPAY").getCONN3().isEmpty());
		Entity_BankDBResult row = latest("CREDIT_PAY_ICPAY");
		assertEquals("0000", row.getERR_CD());
		assertEquals(8, row.getBANK_PROC_NO().length());
		assertEquals("삼성카드", row.getWR_BANK_NM());
		assertEquals(55000, row.getTOT_AMT());
		assertEquals(50000, row.getSUPP_AMT());
		assertEquals("03", row.getCONN2());
		String[] uploaded = new File(tmp.getRoot(), "upload/invoice/" + row.getDATE()).list();
		// The uploaded receipt's name begins with CONN3_BANK_PROC_NO.
		assertTrue(uploaded[0].startsWith(row.getCONN3() + "_" + row.getBANK_PROC_NO()));
		assertTrue(paper(), paper().contains("[고객용]") && !paper().contains("[가맹점용]") && paper().contains(row.getBANK_PROC_NO()));
		waitFor(() -> paper().contains("[bitmap gray")); // the cardholder's signature from the app's answer
	}

	@Test
	public void refusedPaymentShowsTheAppsMessage() {
		// An instalment on 30,000 is refused. The app's reason is appended to the failure message,
		// and the row is still saved with "0001".
		icApp(pay(30000, 2, ""));
		assertEquals("결제에 실패했습니다.\n할부는 5만원 이상부터 가능합니다.", alertText());
		assertEquals("0001", latest("CREDIT_PAY_ICPAY").getERR_CD());
	}

	@Test
	public void malformedEmailIsRefused() {
		// "buyer@example" has no dot after the @, so the screen stops with an alert and never
		// launches the app.
		ActivityController<Activity_Credit_Pay> c = pay(10000, 0, "buyer@example");
		assertEquals("이메일 주소가 올바르지 않습니다.", alertText());
		assertFalse(calledApp(c.get()));
	}

	@Test
	public void emailTypedBeforeTheAmountStays() {
		Activity_Credit_Pay a = Robolectric.buildActivity(Activity_Credit_Pay.class).setup().get();
		((EditText) a.findViewById(R.id.edt_CeditPay_EMAIL)).setText("buyer@example.com");
		// Returning from the amount dialog must not clear an email typed earlier.
		a.onNumberCdDialogReturn("10000", 10000, "SUM");
		assertEquals("buyer@example.com", ((EditText) a.findViewById(R.id.edt_CeditPay_EMAIL)).getText().toString());
	}

	@Test
	public void severalMerchantsAskWhichOne() {
		cert("T0000002", "둘째상사");
		ActivityController<Activity_Credit_Pay> c = pay(10000, 0, "");
		// With two certificates the screen shows the merchant list before launching the app.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_cd_mx);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertTrue(icApp(c).contains("&device_id=T0000002&"));
	}

	private ActivityController<Activity_Credit_Cancel> cancelScreen() {
		return Robolectric.buildActivity(Activity_Credit_Cancel.class).setup();
	}

	@Test
	public void cancelByNumberIsSavedAndPrintedOnce() throws Exception {
		Entity_BankDBResult paid = approved(20000);
		// The print log is cleared after the payment, so the cancel slip is what gets checked.
		PrintOut.clear();
		ActivityController<Activity_Credit_Cancel> c = cancelScreen();
		((EditText) c.get().findViewById(R.id.edt_creditcancel_tno)).setText(paid.getBANK_PROC_NO());
		c.get().findViewById(R.id.ibtn_creditcancel).performClick();
		idle();
		String request = icApp(c);
		// The cancel request sends payment_method=2, trade_type=30 and the payment's processing
		// number as app_no.
		assertTrue(request, request.contains("&payment_method=2&app_no=" + paid.getBANK_PROC_NO() + "&trade_type=30&"));
		Entity_BankDBResult row = latest("CREDIT_CANCEL_ICPAY");
		assertEquals(paid.getBANK_PROC_NO(), row.getBANK_PROC_NO());
		assertEquals(20000, row.getTOT_AMT());
		assertEquals("인쇄하시겠습니까?", alertText());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> paper().contains("신용취소 명세서"));

		// A second cancel of the same number is sent again, and the app's refusal reason appears
		// in the alert.
		c.get().findViewById(R.id.ibtn_creditcancel).performClick();
		idle();
		icApp(c);
		assertEquals("결제 취소를 실패했습니다.\n이미 취소된 거래입니다.", alertText());
	}

	@Test
	public void cancelOfTheLatestPayment() throws Exception {
		approved(10000);
		Entity_BankDBResult paid = approved(12000);
		// This refused 12,000 payment is newer than the approved one, but the cancel-latest button
		// must offer the approved 12,000 payment.
		icApp(pay(12000, 1, "")); // refused: instalments under 50,000원
		assertEquals("0001", latest("CREDIT_PAY_ICPAY").getERR_CD());
		ActivityController<Activity_Credit_Cancel> c = cancelScreen();
		c.get().findViewById(R.id.ibtn_creditcancel_justbefore).performClick();
		idle();
		// The confirmation shows the card issuer, the amount and the processing number of the
		// payment that will be cancelled.
		assertEquals("삼성카드 / 12000원\n처리번호 : " + paid.getBANK_PROC_NO() + "\n거래취소를 진행하시겠습니까?", alertText());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(icApp(c).contains("&app_no=" + paid.getBANK_PROC_NO() + "&"));
		assertEquals("0000", latest("CREDIT_CANCEL_ICPAY").getERR_CD());
	}

	@Test
	public void unknownNumberHasNoPayment() {
		ActivityController<Activity_Credit_Cancel> c = cancelScreen();
		((EditText) c.get().findViewById(R.id.edt_creditcancel_tno)).setText("12345678");
		c.get().findViewById(R.id.ibtn_creditcancel).performClick();
		idle();
		assertEquals("결제내역이 없습니다.", alertText());
		assertFalse(calledApp(c.get()));
	}
}
