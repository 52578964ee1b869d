/*
 * Runs BonaCreditUtil.crtUpdateCheck against the stub PG server set up by PgTestBase. Every
 * message it sends to a main-looper handler is logged as what:obj. Two checks must report 6602 and
 * then 6601, store the certificate file, and allow a pinned pay client to be built. Pointing
 * BASE_URL_PG at an unreachable port must report 6603 with no object.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.activity.PgTestBase;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BonaCreditUtilTest extends PgTestBase {

	final ArrayList<String> got = new ArrayList<String>();
	/**
	 * The handler is bound to the main looper, so messages reach got only while the test idles it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(msg.what + ":" + msg.obj);
		}
	};

	/** J1 (below API 28): fetch the PG certificate once, then keep it; the client trusts it; no server: 6603. */
	@Test
	public void keepsThePgCertificateForThePinnedClient() {
		BonaCreditUtil.crtUpdateCheck(app, handler);
		BonaCreditUtil.crtUpdateCheck(app, handler);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the log must hold exactly 6602 and then 6601, each with obj 1.
		assertEquals("[6602:1, 6601:1]", got.toString());
		assertTrue(new File(app.getFilesDir(), "api_bona_pay_com_1.crt").isFile());
		assertNotNull(RestApiClientCreditPay.getInstance(Activity_Base.BASE_URL_PG, app, true, "1"));

		got.clear();
		// Nothing listens on port 1 on loopback, so the certificate fetch fails.
		Activity_Base.BASE_URL_PG = "http://127.0.0.1:1/";
		BonaCreditUtil.crtUpdateCheck(app, handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[6603:null]", got.toString());
		RestApiClientCreditPay.release();
		RestApiClientCreditPay.getInstance(Activity_Base.BASE_URL_PG, app, false, ""); // static trust settings back to default
	}
}
