package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixtetec.mobile.dionysos.mpsi.Config;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.StubServer;

/** The PG stand-in on loopback (TARGET_SERVER DOS), the local DB as the app patches it, and a merchant file. */
public abstract class PgTestBase {
	public static final String BIZ = "1234567890";
	public static final String PW = "pw1234";

	static {
		System.setProperty("java.vm.name", "Dalvik"); // Retrofit calls back on the main looper, as on a device
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected StubServer server;
	protected Context app;

	@Before
	public void startPg() throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("TARGET_SERVER", "DOS").commit();
		new Config("DOS");
		server = StubServer.start(tmp.getRoot());
		merchants(2);
		final Activity_Base base = Robolectric.buildActivity(Activity_Base.class).setup().get();
		new BonaProgramCheckUtil(base).checkLocalDb();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				try {
					return "3".equals(BonaLocalDBUtil.simpleSelectKey(base, 7004));
				} catch (RuntimeException e) {
					return false; // DB_INFO not made yet
				}
			}
		});
	}

	@After
	public void stopPg() {
		server.stop();
		RestApiClientCreditCert.release();
		RestApiClientCreditPay.release();
		RestApiClientCreditCancel.release();
	}

	/** n merchants of BIZ: MID bona000<i>, rep 대표<i>, API key key<i>. */
	protected void merchants(int n) throws Exception {
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			list.append(i > 1 ? "," : "").append(String.format("{\"mid\":\"bona000%d\",\"mid_name\":\"보나상사%d\",\"addr\":\"서울 중구 %d\",\"tel_no\":\"02-000-000%d\","
					+ "\"rep_name\":\"대표%d\",\"rep_tel\":\"010-0000-000%d\",\"api_key\":\"key%d\"}", i, i, i, i, i, i, i));
		}
		File file = new File(tmp.getRoot(), "pg/" + BIZ + ".json");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("{\"password\":\"" + PW + "\",\"biz_key\":\"BK" + BIZ + "\",\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
