/*
 * Robolectric runs of the liquor-card bank jobs: pay, balance, daily settlement and the results
 * list. They run against a StubServer started in a temporary folder, whose VAN side keeps card
 * balances, plus a simulated IC card and PrintOut capture. Each test installs a terminal model,
 * inserts BANK_CERT rows, then drives the screens through their dialogs. The static helpers
 * idle(), until() and shown() sleep briefly and then run the main looper in a bounded loop, so
 * work on other threads can reach the UI. Results are checked in the Dal_Bank store, the VAN
 * balance, the uploaded invoice files and the printed lines.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.basewin.services.ServiceManager;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.Devices;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Bank_Result;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Password;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Pin;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelCombo;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankReq2100;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecNet;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.IcCard;
import stub.PrintOut;
import stub.StubServer;
import stub.VanServer;

/**
 * The liquor-card jobs with the test card, the VAN and KFTC stand-ins. The BB (VAN) paths pass the
 * phone-certificate check, which the stand-in refuses: those tests see the refusal and go on from
 * behind it, sending the screen's handler 1403 as the check does on success.
 */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {
	/**
	 * A card with one account entry in its last colon-separated field; setUp inserts it for every
	 * test.
	 */
	static final String ONE_ACCOUNT = "123456:1234:5A17000012345678:20-10051234567890";
	/**
	 * The same card with two comma-separated account entries. Picking index 1 in the account wheel
	 * selects the second entry, which is why the KFTC row records account 12345678901234.
	 */
	static final String TWO_ACCOUNTS = "123456:1234:5A17000012345678:11-30201234567890,04-12345678901234";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	final Dal_Bank dal = new Dal_Bank();
	StubServer web;
	VanServer van;

	@Before
	public void setUp() throws Exception {
		web = StubServer.start(tmp.getRoot());
		van = web.van();
		app.getSharedPreferences("pref", 0).edit().putString("TARGET_SERVER", "DOS").putString("Ixtetec_VanIp", "127.0.0.1")
				.putString("KFTC_VanIp", "127.0.0.1").putString("KFTC_VanPort", "" + VanServer.KFTC_PORT).commit();
		// Activity_Base's static start runs once, here, and sets the PROD target. The DOS Config
		// is built after it so that it is the one in place.
		Class.forName(Activity_Base.class.getName()); // whose start sets the PROD target
		new Config("DOS");
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Each test starts from a freshly copied local database, so certificates and results from
		// earlier tests do not leak in.
		BonaLocalDBUtil.getInstance(app).copyDB(app);
		PrintOut.clear();
		// The VAN balance asserts assume this card starts at 1,000,000.
		IcCard.insert(ONE_ACCOUNT);
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	void terminal(String model) {
		// The device model is installed before the service manager is initialised, so the service
		// manager starts for that model.
		Devices.install(app, model);
		ServiceManager.getInstence().init(app);
	}

	/** A certified certificate: BB with the system, or KFTC. */
	void cert(String vanTyp, String systemId, String mxId) {
		ContentValues v = new ContentValues();
		// Keys and values alternate in one array, and the loop below takes them two at a time.
		// TERM_ID is "9" followed by the MXID from its fourth character on, so "001234567890"
		// gives "9234567890", the terminal id that paidBefore sends.
		String[] kv = {"VAN_TYP", vanTyp, "SYSTEM_ID", systemId, "MXID", mxId, "MXNM", "샘플상사" + systemId, "BUSINESS_NO", "1234567890",
				"REPR_NM", "김민준", "TEL_NO", "02-1234-5678", "ADDR", "서울특별시 중구 세종대로 1길 1", "TERM_ID", "9" + mxId.substring(3), "TERM_SN", "SN-0001",
				"BANK_CD", "11", "BANK_NAME", "농협중앙회", "ACC_NO", "301-01-12345", "PAY_TYP", "0", "PK", "PK01", "MK", "MK01", "PWD", "4321", "CONN2", "0", "CONN3", "0"};
		for (int i = 0; i < kv.length; i += 2)
			v.put(kv[i], kv[i + 1]);
		BonaLocalDBUtil.getInstance(app).getLocalDb().insert("BANK_CERT", null, v);
	}

	static void idle() throws InterruptedException {
		// The sleep gives network and worker threads time to post their results before the main
		// looper runs what they posted.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(Callable<Boolean> done) throws Exception {
		// At most 300 rounds of at least 50 ms each, so about 15 s before the wait fails with
		// "timed out".
		for (int i = 0; i < 300; i++) {
			if (done.call())
				return;
			idle();
		}
		throw new AssertionError("timed out");
	}

	/** The next shown dialog of that class. */
	static <T extends Dialog> T shown(final Class<T> cls) throws Exception {
		until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Progress dialogs are skipped, and the dialog must be showing, so a dismissed or
			// still-loading dialog of the same class does not count.
			return cls.isInstance(d) && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return cls.cast(ShadowDialog.getLatestDialog());
	}

	static String alert() throws Exception {
		return shadowOf(shown(AlertDialog.class)).getMessage().toString();
	}

	static void enter(Dialog d, int field, String text, int ok) throws Exception {
		((TextView) d.findViewById(field)).setText(text);
		d.findViewById(ok).performClick();
	}

	static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The licence check refuses; the job goes on as if it had passed. */
	static void behindLicence(android.os.Handler handler) throws Exception {
		// The refusal carries "8001". After dismissing it, message 1403 goes to the screen's
		// handler, so the job carries on at the step that follows the check.
		assertTrue(alert().contains("8001"));
		ShadowDialog.getLatestDialog().dismiss();
		handler.sendEmptyMessage(1403);
	}

	static void printed(String line) throws Exception {
		until(() -> String.join("\n", PrintOut.lines()).contains(line));
	}

	static void sign() throws Exception {
		Cd_SignPad d = shown(Cd_SignPad.class);
		View pad = ((ViewGroup) d.findViewById(R.id.lay_cd_signpad)).getChildAt(0);
		// A down, move and up sequence draws one stroke on the pad's first child view before OK is
		// pressed.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 20, 0));
		d.findViewById(R.id.btn_cd_signpad_ok).performClick();
	}

	/** Waits for the screen to start the result screen (skipping XPDA-A's permission request). */
	static void opensResults(Activity_Bank_Pay pay) throws Exception {
		until(() -> {
			// getNextStartedActivity consumes each intent it returns, so the polling passes over
			// any earlier start, such as the permission request, until the result screen's intent
			// turns up.
			android.content.Intent next = shadowOf(pay).getNextStartedActivity();
			return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(Activity_Bank_Result.class.getName());
		});
	}

	Activity_Bank_Pay payScreen(String sum) throws Exception {
		Activity_Bank_Pay pay = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		// The sum field opens a number dialog, so the looper is idled before the newest dialog is
		// filled in and confirmed.
		pay.findViewById(R.id.edt_bank_pay_SUM_AMT).performClick();
		idle();
		enter(ShadowDialog.getLatestDialog(), R.id.uedt_cd_inputnumber, sum, R.id.btn_cd_inputnumber_ok);
		pay.findViewById(R.id.btn_bank_pay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return pay;
	}

	/** A payment made earlier at the VAN with the BK20 certificate's terminal, stored as Pay stores it. */
	Entity_BankDBResult paidBefore(long tot) throws Exception {
		// A one-element array lets the callback hand the VAN reply back to this thread. Success
		// and failure both fill it, so the wait below ends either way.
		final byte[][] reply = new byte[1][];
		BN_Bank.setOnResponseListener(app, new OnResponseListener() {
			public void callBackResponse(byte[] data) { reply[0] = data; }
			public void callBackFail(byte[] data) { reply[0] = data; }
		});
		BN_Bank.setIp("127.0.0.1");
		BN_Bank.setPort(Config.Ixtetec_VanPort_KT_WR);
		PDAInfo.setBank_code("20");
		// Supply is tot*10/11 in integer arithmetic and VAT is the remainder: 11000 gives 10000
		// and 1000, and 30000 gives 27272 and 2728. The card data is the first 104 characters of
		// the inserted card's first track.
		BN_Bank.bnV2101("9234567890", "001234567890", IcCard.inserted().tracks[0].substring(0, 104), "    ", "MK01", tot, tot * 10 / 11, tot - tot * 10 / 11, 0, "IC");
		until(() -> reply[0] != null);
		Entity_BankReq2100 req = new Entity_BankReq2100();
		req.setTOT_AMT("" + tot);
		req.setSUPP_AMT("" + tot * 10 / 11);
		req.setVAT_AMT("" + (tot - tot * 10 / 11));
		// The reply is turned into a result row by the same IxteTecNet method the app uses. The
		// row is marked BB and saved, so the result and daily screens find it.
		Entity_BankDBResult r = new IxteTecNet().createEntityBankDBResult(reply[0], req);
		r.setVAN_TYP("BB");
		dal.insertPayResult(app, r);
		return r;
	}

	@Test
	public void payThroughTheVanOnXpda() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		Activity_Bank_Pay pay = payScreen("11000");
		// 11000 splits into 10,000 supply and 1,000 VAT, and the total is shown with the ￦ sign.
		assertEquals("10,000/1,000/￦11,000", text(pay, R.id.edt_bank_pay_SUPP_AMT) + "/" + text(pay, R.id.edt_bank_pay_VAT_AMT) + "/" + text(pay, R.id.edt_bank_pay_TOT_AMT));
		behindLicence(pay._handler);
		enter(shown(Cd_Password.class), R.id.edt_cd_password, "1234", R.id.btn_cd_password_ok);
		sign();
		assertEquals("인쇄하시겠습니까?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts printing, and the screen then goes on to the result screen.
		opensResults(pay);

		Entity_BankDBResult row = dal.searchResult(app, null, null, null, null, null).get(0);
		// The VAN path stores ERR_CD "0000" with bank code "000" and the split amounts.
		assertEquals("BB 0000 000 11000 10000 1000", row.getVAN_TYP() + " " + row.getERR_CD() + " " + row.getBANK_ERR_CD() + " " + row.getTOT_AMT() + " " + row.getSUPP_AMT() + " " + row.getVAT_AMT());
		// The VAN debited the card: 1,000,000 - 11,000.
		assertEquals(1000000 - 11000, van.balance(IcCard.inserted().tracks[0].substring(0, 104)));
		// The signature image is uploaded under upload/invoice/<DATE>/<CONN3>_<BANK_PROC_NO>.png.
		assertTrue(new File(tmp.getRoot(), "upload/invoice/" + row.getDATE() + "/" + row.getCONN3() + "_" + row.getBANK_PROC_NO() + ".png").isFile());
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[고객용]") && paper.contains("[가맹점용]") && paper.contains("처리  번호 : " + row.getBANK_PROC_NO()));
	}

	@Test
	public void payThroughKftcOnSp500WithTwoAccountsAndTwoMerchants() throws Exception {
		terminal("SP500");
		IcCard.insert(TWO_ACCOUNTS);
		cert("BB", "BK20", "001234567890");
		cert("KFTC", "KFTC", "990000000001");
		// OPTION_PRINT CUSTOMER limits printing to the customer copy, which is checked below as no
		// "[가맹점용]".
		app.getSharedPreferences("pref", 0).edit().putString("OPTION_BLUETOOTH_PRINT", "Y").putString("OPTION_PRINT", "CUSTOMER").commit();
		Activity_Bank_Pay pay = payScreen("22000");
		// This path opens with a PIN dialog and an account wheel, and no licence refusal appears
		// before it.
		enter(shown(Cd_Pin.class), R.id.edt_cd_pin, "123456", R.id.btn_cd_pin_ok);
		Cd_WheelCombo combo = shown(Cd_WheelCombo.class);
		((android.widget.NumberPicker) combo.findViewById(R.id.npk_cd_wheelcombo)).setValue(1);
		combo.findViewById(R.id.btn_cd_wheelcombo_ok).performClick();
		ListView merchants = shown(Cd_Mx.class).findViewById(R.id.lv_cd_mx);
		// Position 1 in the merchant list is the KFTC certificate, the second one inserted, so the
		// payment goes through KFTC.
		merchants.performItemClick(null, 1, 1);
		enter(shown(Cd_Password.class), R.id.edt_cd_password, "1234", R.id.btn_cd_password_ok);
		sign();
		opensResults(pay);

		Entity_BankDBResult row = dal.searchResult(app, null, null, null, null, null).get(0);
		assertEquals("KFTC 000 000 국민은행 12345678901234 66", row.getVAN_TYP() + " " + row.getERR_CD() + " " + row.getBANK_ERR_CD() + " " + row.getWR_BANK_NM() + " " + row.getWR_ACC_NO() + " " + row.getMX_FEE());
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[고객용]") && !paper.contains("[가맹점용]"));

		Activity_Bank_Result res = Robolectric.buildActivity(Activity_Bank_Result.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("금융결제원", text(res, R.id.edt_bank_result_VAN_TYP));
		res.findViewById(R.id.btn_bank_result).performClick();
		((ListView) shown(Cd_Mx.class).findViewById(R.id.lv_cd_mx)).performItemClick(null, 1, 1);
		Cd_Bank_Result detail = shown(Cd_Bank_Result.class);
		assertEquals(row.getBANK_PROC_NO() + "/22,000/66", ((TextView) detail.findViewById(R.id.edt_cd_bank_result_BANK_PROC_NO)).getText() + "/"
				+ ((TextView) detail.findViewById(R.id.uedt_cd_bank_result_TOT_AMT)).getText() + "/" + ((TextView) detail.findViewById(R.id.uedt_cd_bank_result_FEE)).getText());
	}

	@Test
	public void payRefusesZeroAndWhatTheBalanceDoesNotCover() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		Activity_Bank_Pay pay = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		// Paying with no amount entered is stopped by an alert before anything is sent.
		pay.findViewById(R.id.btn_bank_pay).performClick();
		assertEquals("금액을 입력하세요...", alert());
		ShadowDialog.getLatestDialog().dismiss();

		// 2,000,000 exceeds the card's 1,000,000 balance.
		pay = payScreen("2000000");
		behindLicence(pay._handler);
		enter(shown(Cd_Password.class), R.id.edt_cd_password, "1234", R.id.btn_cd_password_ok);
		assertEquals("051 : 잔액이 부족합니다", alert());
		Entity_BankDBResult row = dal.searchResult(app, null, null, null, null, null).get(0);
		// The refusal is still stored: ERR_CD "0000" with bank error 051 and the requested total.
		assertEquals("0000 051 2000000", row.getERR_CD() + " " + row.getBANK_ERR_CD() + " " + row.getTOT_AMT());
		// The refused payment leaves the VAN balance untouched.
		assertEquals(1000000, van.balance(IcCard.inserted().tracks[0].substring(0, 104)));
	}

	@Test
	public void payUsesTheOnly0159AccountAmongSeveral() throws Exception {
		terminal("SP500");
		cert("KFTC", "KFTC", "990000000001");
		Activity_Bank_Pay pay = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		String track = IcCard.inserted().tracks[0];
		// Message 6443 carries two tracks: the first with its leading character replaced by "9",
		// the second the card's own track. The request must take its first 104 characters from the
		// second.
		pay._handler.obtainMessage(6443, new String[]{"9" + track.substring(1), track}).sendToTarget();
		shown(Cd_Password.class);
		assertEquals(track.substring(0, 104), pay._entityBankReq2100.getMS_DATA());
	}

	@Test
	public void payGoesToTheResultsWithoutPrinting() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		// With "N" the screen goes straight to the results and does not ask about printing. With
		// "A" below it asks first.
		app.getSharedPreferences("pref", 0).edit().putString("OPTION_BLUETOOTH_PRINT", "N").commit();
		Activity_Bank_Pay pay = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		pay._handler.sendEmptyMessage(1080); // the payment is done
		opensResults(pay);

		app.getSharedPreferences("pref", 0).edit().putString("OPTION_BLUETOOTH_PRINT", "A").commit();
		Activity_Bank_Pay asked = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		asked._handler.sendEmptyMessage(1080);
		assertEquals("인쇄하시겠습니까?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 취소
		opensResults(asked);
		// Cancelling the question prints nothing, and the screen still moves on.
		assertTrue(PrintOut.lines().isEmpty());
	}

	@Test
	public void payShowsShortVanRefusals() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		Activity_Bank_Pay pay = Robolectric.buildActivity(Activity_Bank_Pay.class).setup().get();
		// A null failure body shows "알수없는 에러".
		pay.callBackFail(null);
		assertEquals("알수없는 에러", alert());
		ShadowDialog.getLatestDialog().dismiss();
		// A padded code is shown without its trailing spaces.
		pay.callBackFail("E051    ".getBytes());
		assertEquals("E051", alert());
	}

	@Test
	public void balanceUsesTheOnly0159AccountAmongSeveral() throws Exception {
		terminal("SP500");
		cert("KFTC", "KFTC", "990000000001");
		Activity_Bank_Balance bal = Robolectric.buildActivity(Activity_Bank_Balance.class).setup().get();
		String track = IcCard.inserted().tracks[0];
		bal._handler.obtainMessage(6443, new String[]{"9" + track.substring(1), track}).sendToTarget();
		shown(Cd_Password.class);
		assertEquals(track.substring(0, 104), bal._entityBankReq5100.getMS_DATA());
	}

	@Test
	public void balanceOnSp500AndItsPrint() throws Exception {
		terminal("SP500");
		// The BK05 certificate has the same MXID, so it maps to the same "9234567890" terminal
		// that paidBefore uses.
		cert("BB", "BK05", "001234567890");
		paidBefore(30000);
		Activity_Bank_Balance bal = Robolectric.buildActivity(Activity_Bank_Balance.class).setup().get();
		bal.findViewById(R.id.btn_bank_balance).performClick();
		behindLicence(bal._handler);
		enter(shown(Cd_Password.class), R.id.edt_cd_password, "1234", R.id.btn_cd_password_ok);
		until(() -> !text(bal, R.id.edt_bank_balance_PROC_NO).equals(""));
		// The earlier 30,000 payment leaves 970,000 of the starting 1,000,000, and the second
		// amount is 0.
		assertEquals("970,000/0", text(bal, R.id.uedt_bank_balance_AMT) + "/" + text(bal, R.id.uedt_bank_balance_AMT2));
		bal.findViewById(R.id.btn_bank_balance_print).performClick();
		printed("은행처리번호 : " + text(bal, R.id.edt_bank_balance_PROC_NO));
	}

	@Test
	public void balanceThroughKftcOnXpda() throws Exception {
		terminal("XPDA-A");
		cert("KFTC", "KFTC", "990000000001");
		Activity_Bank_Balance bal = Robolectric.buildActivity(Activity_Bank_Balance.class).setup().get();
		bal.findViewById(R.id.btn_bank_balance).performClick();
		// The KFTC balance path has no licence refusal, so the password dialog is waited for
		// directly after idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		enter(shown(Cd_Password.class), R.id.edt_cd_password, "1234", R.id.btn_cd_password_ok);
		until(() -> !text(bal, R.id.edt_bank_balance_PROC_NO).equals(""));
		// No payment was made, so the full starting balance is shown.
		assertEquals("1,000,000", text(bal, R.id.uedt_bank_balance_AMT));
	}

	@Test
	public void dailySettlementAndItsPrint() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		paidBefore(11000);
		paidBefore(22000);
		Activity_Bank_Daily daily = Robolectric.buildActivity(Activity_Bank_Daily.class).setup().get();
		daily.findViewById(R.id.cal_bank_daily_DT).performClick();
		// Confirming the date dialog unchanged keeps today, the DATE the two payments were stored
		// under.
		shown(Dialog.class).findViewById(R.id.btn_cdDate_Ok).performClick(); // today
		daily.findViewById(R.id.btn_bank_daily).performClick();
		behindLicence(daily._handler);
		until(() -> daily.findViewById(R.id.lay_bank_daily_woori).getVisibility() == View.VISIBLE);
		// Two payments: 11,000 + 22,000 = 33,000 in total and 1,000 + 2,000 = 3,000 VAT.
		assertEquals("2/33,000/3,000", text(daily, R.id.uedt_bank_daily_woori_CARD_CNT) + "/" + text(daily, R.id.uedt_bank_daily_woori_TOT_AMT)
				+ "/" + text(daily, R.id.uedt_bank_daily_woori_VAT_AMT));
		daily.findViewById(R.id.btn_bank_daily_print).performClick();
		printed("카드  결제 : (2)");
	}

	@Test
	public void resultsListRequeryAndReprint() throws Exception {
		terminal("XPDA-A");
		cert("BB", "BK20", "001234567890");
		Entity_BankDBResult first = paidBefore(11000);
		Entity_BankDBResult second = paidBefore(22000);
		Activity_Bank_Result res = Robolectric.buildActivity(Activity_Bank_Result.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = res.findViewById(R.id.lv_bank_result);
		assertEquals(2, list.getAdapter().getCount());
		// The newest payment comes first, so the detail fields start with the 22,000 row.
		assertEquals("샘플밴/22,000/" + second.getWR_NM(), text(res, R.id.edt_bank_result_VAN_TYP) + "/" + text(res, R.id.edt_bank_result_TOT_AMT) + "/" + text(res, R.id.edt_bank_result_WR_NM));
		// Position 1 is the older 11,000 payment, and the detail fields switch to it.
		list.performItemClick(null, 1, 1);
		assertEquals("11,000", text(res, R.id.edt_bank_result_TOT_AMT));

		res.findViewById(R.id.btn_bank_result).performClick();
		// The detail query goes through the licence check, then shows the picked payment's
		// processing number, amount and fee.
		behindLicence(res._handler);
		Cd_Bank_Result detail = shown(Cd_Bank_Result.class);
		assertEquals(first.getBANK_PROC_NO() + "/11,000/33", ((TextView) detail.findViewById(R.id.edt_cd_bank_result_BANK_PROC_NO)).getText() + "/"
				+ ((TextView) detail.findViewById(R.id.uedt_cd_bank_result_TOT_AMT)).getText() + "/" + ((TextView) detail.findViewById(R.id.uedt_cd_bank_result_FEE)).getText());
		detail.findViewById(R.id.btn_cd_bank_result).performClick();

		res.findViewById(R.id.btn_result_print).performClick();
		assertEquals("수수료를 포함하여 출력 하시겠습니까?", alert());
		// Answering yes to the fee question reprints the merchant copy, with 11,000원 as the card
		// amount.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		printed("처리  번호 : " + first.getBANK_PROC_NO());
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("[재발행 가맹점용]") && paper.matches("(?s).*카드결제액 : +11,000원.*"));
	}
}
