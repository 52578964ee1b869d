/*
 * Sets up the PG payment tests. Before each test it points the app at the DOS target and installs
 * the XPDA-A device. It then starts the stub PG server over a temporary folder, writes a
 * two-merchant file and waits until the local DB reports version 3. After each test it stops the
 * server and releases the three credit REST clients. Subclasses call certs() to store the
 * registered merchants and keyIn() to drive the pay screen through a key-in payment. Both the
 * setup and keyIn rely on waitFor, which sleeps and idles the Robolectric main looper until a
 * condition holds.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.basewin.services.ServiceManager;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.Devices;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mid;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditCancel;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditCert;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaProgramCheckUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.PrintOut;
import stub.StubServer;

/** The PG stand-in on loopback (TARGET_SERVER DOS), the local DB as the app patches it, and a merchant file. */
public abstract class PgTestBase {
	/**
	 * Business number shared by the merchant file, the stored certificates and the payment-result
	 * query, so all three must stay equal.
	 */
	public static final String BIZ = "1234567890";
	/**
	 * Password written into the merchant file next to the merchant list.
	 */
	public static final String PW = "pw1234";

	/**
	 * A fresh folder per test: the stub server is started on it, and merchants() writes its file
	 * below it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected StubServer server;
	protected Context app;

	@Before
	public void startPg() throws Exception {
		// commit() writes the preference synchronously, so TARGET_SERVER is already stored as DOS
		// when Config and the activities below are built.
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("TARGET_SERVER", "DOS").commit();
		new Config("DOS");
		Devices.install(RuntimeEnvironment.getApplication(), "XPDA-A");
		ServiceManager.getInstence().init(app);
		PrintOut.clear();
		// The server is started on the temporary root first; merchants(2) then writes the file
		// under that same root.
		server = StubServer.start(tmp.getRoot());
		merchants(2);
		// The activity is built before the DB steps because BonaProgramCheckUtil and the
		// DB_VERSION lookup are both given it.
		final Activity_Base base = Robolectric.buildActivity(Activity_Base.class).setup().get();
		BonaLocalDBUtil.getInstance(app).copyDB(app); // the DB as the menu makes it on first start, then patched
		new BonaProgramCheckUtil(base).checkLocalDb();
		// Polls until DB_VERSION reads 3. Until the DB_INFO table exists, the select throws, and
		// that counts as not ready rather than failing the setup.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				try {
					return "3".equals(BonaLocalDBUtil.simpleSelectKey(base, BonaLocalDBUtil.KEY_DB_VERSION));
				} catch (RuntimeException e) {
					return false; // DB_INFO not made yet
				}
			}
		});
	}

	@After
	public void stopPg() {
		// Stops the server first, then releases the cert, pay and cancel clients, which are the
		// three credit REST clients these tests use.
		server.stop();
		RestApiClientCreditCert.release();
		RestApiClientCreditPay.release();
		RestApiClientCreditCancel.release();
	}

	/** n merchants of BIZ: MID bona000<i>, rep 대표<i>, API key key<i>. */
	protected void merchants(int n) throws Exception {
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			// Objects are joined with a comma that is skipped for i = 1. For n = 2, the second
			// object has mid bona0002, rep 대표2 and api_key key2.
			list.append(i > 1 ? "," : "").append(String.format("{\"mid\":\"bona000%d\",\"mid_name\":\"보나상사%d\",\"addr\":\"서울 중구 %d\",\"tel_no\":\"02-000-000%d\","
					+ "\"rep_name\":\"대표%d\",\"rep_tel\":\"010-0000-000%d\",\"api_key\":\"key%d\"}", i, i, i, i, i, i, i));
		}
		// Written as pg/1234567890.json under the server root; mkdirs creates the pg folder when
		// it is missing.
		File file = new File(tmp.getRoot(), "pg/" + BIZ + ".json");
		file.getParentFile().mkdirs();
		// The top-level object holds password PW, biz_key made of "BK" followed by BIZ, and the
		// merchant array built above.
		Files.write(file.toPath(), ("{\"password\":\"" + PW + "\",\"biz_key\":\"BK" + BIZ + "\",\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** The merchants 1 and 2 as the registration screen stores them (rep name and API key encrypted). */
	protected void certs() {
		ArrayList<Entity_CreditCertResultDetail> list = new ArrayList<Entity_CreditCertResultDetail>();
		for (int i = 1; i <= 2; i++) {
			// Rep name and API key are encrypted with BIZ as the key, while merchants() serves the
			// same values in plain text. The rep tel is stored as just 010.
			list.add(new Entity_CreditCertResultDetail("bona000" + i, "보나상사" + i, "서울 중구 " + i, "02-000-000" + i,
					BonaCreditUtil.seedEncrypt("대표" + i, BIZ), "010", BIZ, "BK" + BIZ, BonaCreditUtil.seedEncrypt("key" + i, BIZ)));
		}
		// Both merchant rows are stored in one call.
		new Dal_CreditCert().insertCreditCert(app, list);
	}

	/** Key-in payment of amt on the pay screen with merchant 2: card, expiry, installments, names, e-mail. */
	protected Activity_Credit_Pay_BonaPG keyIn(long amt, String quota) throws Exception {
		// The latest alert before paying is remembered, possibly none. The wait below can then
		// tell a new alert from one that was already there.
		final Activity_Credit_Pay_BonaPG pay = Robolectric.buildActivity(Activity_Credit_Pay_BonaPG.class).setup().get();
		final Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Counts BIZ payment results over the widest date range, 00000000 to 99999999. A larger
		// count later means the payment was stored.
		final int before = new Dal_CreditPayResult().getCreditResPayDateBiz(app, "00000000", "99999999", BIZ).size();
		// Calls the screen's own dialog callbacks directly, as the card-number, month and
		// wheel-combo dialogs would. The card is 4518421234567890 in four groups, the expiry is
		// 203012 with tag YYMM, and the installment display is "[" + quota + "]".
		pay.onCardNumber("4518421234567890", "4518", "4212", "3456", "7890", "");
		pay.onDialogReturn("203012", "YYMM");
		pay.onDialogReturn(quota, "", "[" + quota + "]", "QUOTA");
		((EditText) pay.findViewById(R.id.edt_credit_key_in_item_name)).setText("생맥주");
		((EditText) pay.findViewById(R.id.edt_credit_key_in_cust_name)).setText("홍길동");
		((EditText) pay.findViewById(R.id.uedt_credit_key_in_email)).setText("hong@example.com");
		// The amount is passed both as a digit string and as a number, under tag SUM.
		pay.onNumberCdDialogReturn(Long.toString(amt), amt, "SUM");
		pay.findViewById(R.id.btn_credit_key_in_RUN).performClick();
		// Clicking RUN opens the Cd_Mid picker; clicking position 1 picks the second merchant,
		// bona0002.
		ListView mids = ((Cd_Mid) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_cd_mid);
		mids.performItemClick(null, 1, 1);
		// The wait ends when a new payment row exists, or when a different alert that is not a
		// ProgressDialog appears. A refusal message therefore ends the wait instead of running
		// into the timeout.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new Dal_CreditPayResult().getCreditResPayDateBiz(app, "00000000", "99999999", BIZ).size() > before
						|| ShadowAlertDialog.getLatestAlertDialog() != alert && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		return pay;
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 50 ms give the 20 s limit. The condition is checked before each sleep, so
		// a condition that already holds costs nothing.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the loop, so a condition that became true during the last idle
		// still passes.
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
