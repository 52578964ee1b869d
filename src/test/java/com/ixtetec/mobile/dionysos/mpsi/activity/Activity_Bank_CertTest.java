/*
 * Robolectric tests for bank and card terminal certification, driven through the activities and
 * checked against the local database through Dal_Bank. Each test starts a StubServer in its own
 * temporary folder, sets the DOS target in both the "pref" preferences and Config, and copies the
 * database before any activity is built; the server is stopped after the test. The helpers
 * register, confirm and answer chain together: a button click opens the Cd_Cert dialog, its fields
 * are filled and confirmed, and the next alert's message comes back as a string. Worker threads
 * answer in real time, so answer keeps idling the main looper and sleeping between checks.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.Activity_Menu;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.Devices;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaFspNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.PrintOut;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_Bank_CertTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;
	/**
	 * Robolectric's application for this test; preferences, the database copy and every Dal_Bank
	 * call use it.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Dal_Bank dal = new Dal_Bank();

	@Before
	public void setUp() throws Exception {
		// A new server for each test, rooted in that test's own temporary folder, so files a test
		// writes there (as fspNetErrorCodes does) are gone before the next test.
		server = StubServer.start(tmp.getRoot());
		// The stored preference and Config are both set to DOS, so the activities and the static
		// Config name the same target.
		app.getSharedPreferences("pref", 0).edit().putString("TARGET_SERVER", "DOS").commit();
		new Config("DOS");
		BonaLocalDBUtil.getInstance(app).copyDB(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The message of the alert shown after before (worker threads answer in real time). */
	static String answer(AlertDialog before) throws InterruptedException {
		// Up to 200 rounds with a 50 ms sleep each, about 10 seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The identity check skips the alert that was already showing. A ProgressDialog is
			// also an AlertDialog, so one is passed over here.
			if (d != before && !(d instanceof ProgressDialog)) {
				return shadowOf(d).getMessage().toString();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no answer");
	}

	/** Fills Cd_Cert (business no., serial[, bank code, password, MX id]) and confirms it. */
	static String confirm(String... fields) throws InterruptedException {
		// Taken before the click so that answer waits for a newer alert instead of returning one
		// that is already on screen.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		// Fields fill these ids in order, so at most five may be given. Passing two leaves bank
		// code, password and MX id as they are.
		int[] ids = {R.id.edt_cd_cert_BUSINESS_NO, R.id.edt_cd_cert_TERM_SN, R.id.edt_cd_cert_BANK_CD, R.id.edt_cd_cert_PASSWORD, R.id.edt_cd_cert_MXID};
		for (int i = 0; i < fields.length; i++) {
			((EditText) d.findViewById(ids[i])).setText(fields[i]);
		}
		d.findViewById(R.id.btn_cd_cert_ok).performClick();
		return answer(before);
	}

	static String register(Activity_Bank_Cert act, int button, String... fields) throws InterruptedException {
		act.findViewById(button).performClick();
		// Idle so the dialog opened by the click exists before confirm looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return confirm(fields);
	}

	/**
	 * Opens the certification screen from the menu's grid and registers BB, KFTC and BBCD
	 * terminals. It then registers BB again, to show that a duplicate adds no row. It checks how
	 * the rows split between the bank and credit lists, and that the menu shows the business name
	 * once it is back in front.
	 */
	@Test
	public void registersEachVanTypeFromTheMenu() throws Exception {
		ActivityController<Activity_Menu> menu = Robolectric.buildActivity(Activity_Menu.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) menu.get().findViewById(R.id.gvMenu)).performItemClick(null, 2, 2); // 인증등록
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		// The menu is paused and stopped, as when another activity covers it, so it can be
		// restarted at the end.
		menu.pause().stop();
		Activity_Bank_Cert act = Robolectric.buildActivity(Activity_Bank_Cert.class, next).setup().get();

		assertEquals("인증이 완료되었습니다.\n샘플상사7890", register(act, R.id.btn_bank_cert_BB, "1234567890", "SN-0001"));
		register(act, R.id.btn_bank_cert_KFTC, "1234567890", "SN-0001", "04", "1234", "990000000001");
		register(act, R.id.btn_bank_cert_BBCD, "1234567890", "SN-0001");
		// The BB terminal id is kept so the check below can show that registering the same
		// terminal again keeps it.
		String termId = dal.getBankCertByVanType(app, "BB").get(0).getTERM_ID();
		register(act, R.id.btn_bank_cert_BB, "1234567890", "SN-0001"); // the same terminal again: no new row

		ArrayList<Entity_BankCert> bank = dal.getBankCertCertificated(app);
		// The bank list holds BB and KFTC, in that order; BBCD is the one row counted by
		// getCreditCertCertificated.
		assertEquals(2, bank.size());
		assertEquals(1, dal.getCreditCertCertificated(app).size());
		assertEquals(termId, bank.get(0).getTERM_ID());
		assertTrue(bank.get(0).getMXID().length() >= 12);
		Entity_BankCert kftc = bank.get(1);
		assertEquals("KFTC 04 1234 990000000001", kftc.getVAN_TYP() + " " + kftc.getBANK_CD() + " " + kftc.getPWD() + " " + kftc.getMXID());
		ListView list = act.findViewById(R.id.lv_bank_cert);
		// All three registrations are listed; row 2 must show the certified status text.
		assertEquals(3, list.getAdapter().getCount());
		TextView status = list.getAdapter().getView(2, null, list).findViewById(R.id.txt_ul_bank_cert_itm_LMT_DATE);
		assertEquals("인증완료", status.getText().toString());

		act.finish();
		// The menu is brought back to resumed, and tvBizNm must then show the business name from
		// the BB registration.
		menu.restart().start().resume();
		assertEquals("샘플상사7890", ((TextView) menu.get().findViewById(R.id.tvBizNm)).getText().toString());
	}

	/**
	 * Registers a BB terminal while the server is unreachable, which leaves a row marked
	 * uncertified. Clicking that row reopens the dialog already filled with its business number,
	 * and confirming it then certifies the row. A further click on the row offers printing on the
	 * installed SP500 device, and PrintOut reads back what was printed.
	 */
	@Test
	public void aRowLeftUncertifiedIsCertifiedFromTheListAndPrinted() throws Exception {
		Devices.install(app, "SP500");
		PrintOut.clear();
		Activity_Bank_Cert act = Robolectric.buildActivity(Activity_Bank_Cert.class).setup().get();
		// Saved so the address can be restored once the IO error has been produced.
		String server = Config.dionysos_server;
		Config.dionysos_server = "http://127.0.0.1:1/fsp/"; // the server can't be reached
		assertEquals("IO 에러", register(act, R.id.btn_bank_cert_BB, "2223334445", "SN-7"));
		ListView list = act.findViewById(R.id.lv_bank_cert);
		assertEquals("미인증", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_ul_bank_cert_itm_LMT_DATE)).getText().toString());

		// Restored before the retry so the second confirm reaches the server.
		Config.dionysos_server = server;
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2223334445", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_cd_cert_BUSINESS_NO)).getText().toString());
		// No fields are passed: the dialog was filled from the clicked row.
		confirm();
		ArrayList<Entity_BankCert> all = dal.getBankCert(app);
		// Still one row: certifying from the list updates the existing row instead of adding one.
		assertEquals(1, all.size());
		assertEquals(10, all.get(0).getTERM_ID().length());

		shadowOf(list).performItemClick(0); // now certified: print it
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Printing finishes off the main thread. The loop idles and sleeps until the activity sets
		// _printerUtil to null, for at most about 10 seconds.
		for (int i = 0; i < 200 && act._printerUtil != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String paper = String.join("\n", PrintOut.lines());
		assertTrue(paper, paper.contains("결제 인증 정보") && paper.contains("단말기  ID   : " + all.get(0).getTERM_ID()));
		assertTrue(paper, paper.contains("은행         : " + all.get(0).getBANK_NAME() + "[" + all.get(0).getBANK_CD() + "]"));
	}

	/**
	 * Asks for the certificate info of a terminal whose serial is padded with spaces. The server
	 * refuses with an 8001 message naming the serial as SN-1, so the serial is trimmed before it
	 * is sent. The handler's 1403 branch must never run.
	 */
	@Test
	public void phoneCertificateCheckIsRefused() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final Activity_Bank_Cert act = Robolectric.buildActivity(Activity_Bank_Cert.class).setup().get();
		Entity_BankCert cert = new Entity_BankCert();
		cert.setMXID("123456789012");
		cert.setTERM_SN(" SN-1 ");
		final IxteTecUtil util = new IxteTecUtil();
		// An array, because the anonymous handler can only change a value held inside a final
		// reference.
		final boolean[] passed = {false};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A 1402 message carries a String[] that goes on to checkCert with this same
				// handler; only a 1403 message sets passed.
				if (msg.what == 1402) {
					util.checkCert(act, this, (String[]) msg.obj, "PAY_YN");
				} else if (msg.what == 1403) {
					passed[0] = true;
				}
			}
		};
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		util.getCertInfo(act, handler, cert);
		String shown = answer(before);
		assertTrue(shown, shown.startsWith("8001:") && shown.contains("S/N:SN-1,"));
		assertFalse(passed[0]);
	}

	/**
	 * Saves a BB certificate directly through Dal_Bank, then presses the registration button of
	 * Activity_Registration. The alert must show the server's refusal, which starts with 8002 and
	 * names the saved serial.
	 */
	@Test
	public void deviceActivationShowsTheServersRefusal() throws Exception {
		Entity_BankCert cert = new Entity_BankCert();
		cert.setVAN_TYP("BB");
		cert.setBUSINESS_NO("1234567890");
		cert.setTERM_SN("SN-0001");
		cert.setMXID("123456789012");
		dal.saveBankCert(app, cert);
		Activity_Registration act = Robolectric.buildActivity(Activity_Registration.class).setup().get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		act.findViewById(R.id.btn_registration).performClick();
		String shown = answer(before);
		assertTrue(shown, shown.startsWith("8002:") && shown.contains("S/N:SN-0001"));
	}

	/**
	 * Writes two files under spay in the server's folder, one holding plain text and one holding
	 * raw bytes inside braces. BonaFspNet.transaction must report -311 and -314 for them in the
	 * first element of its result, and -312 for da999t0_s01 sent to Config.dionysos_server.
	 */
	@Test
	public void fspNetErrorCodes() throws Exception {
		new File(tmp.getRoot(), "spay").mkdirs();
		Files.write(new File(tmp.getRoot(), "spay/text").toPath(), "not a message".getBytes("UTF-8"));
		Files.write(new File(tmp.getRoot(), "spay/bytes").toPath(), new byte[]{'{', (byte) 0xC3, '(', '}'});
		assertEquals("-311", BonaFspNet.transaction(Config.DOS_HOST, "spay", "text", "{}")[0]);
		assertEquals("-314", BonaFspNet.transaction(Config.DOS_HOST, "spay", "bytes", "{}")[0]);
		assertEquals("-312", BonaFspNet.transaction(Config.dionysos_server, "spay", "da999t0_s01", "{}")[0]);
	}
}
