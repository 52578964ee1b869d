/*
 * Robolectric tests of merchant-ID certification against the Bona PG, using BIZ, PW, merchants and
 * tmp from PgTestBase. The first test tries a nine-digit business number, then a wrong password,
 * then the right one, and expects all seven merchant IDs set up by merchants(7) to be stored and
 * listed. The second writes an unreadable PG file for BIZ and expects a communication failure with
 * nothing stored.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Activity_Credit_Cert_BonaPGTest extends PgTestBase {

	static String alert() {
		return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registersEveryPageOfMerchantIds() throws Exception {
		merchants(7);
		final Activity_Credit_Cert_BonaPG act = Robolectric.buildActivity(Activity_Credit_Cert_BonaPG.class).setup().get();
		final ListView list = act.findViewById(R.id.lv_credit_cert);
		((EditText) act.findViewById(R.id.edt_credit_cert_BIZ_NO)).setText("123456789");
		// Nine digits fail the ten-digit rule; the alert is there after a single idle, with no
		// polling.
		act.findViewById(R.id.btn_credit_cert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10자리 사업자번호를 입력해 주세요.", alert());

		((EditText) act.findViewById(R.id.edt_credit_cert_BIZ_NO)).setText(BIZ);
		((EditText) act.findViewById(R.id.edt_credit_cert_PW)).setText("wrong");
		act.findViewById(R.id.btn_credit_cert).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alert().startsWith("[EC1001]");
			}
		});

		((EditText) act.findViewById(R.id.edt_credit_cert_PW)).setText(PW);
		act.findViewById(R.id.btn_credit_cert).performClick();
		// Polls the stored rows until all seven set up by merchants(7) are in place.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new Dal_CreditCert().getCreditCert(act).size() == 7;
			}
		});
		assertEquals(7, list.getAdapter().getCount());
		// Row 6 is the last of seven, the merchant bona0007.
		TextView rep = list.getAdapter().getView(6, null, list).findViewById(R.id.txt_ul_credit_cert_itm_MID_REP);
		assertEquals("MID : bona0007 / 대표 : 대표7", rep.getText().toString());
		// The stored key for the merchant is BK followed by the business number.
		assertEquals("BK" + BIZ, new Dal_CreditCert().searchCreditCertMID(act, "bona0007").getBizKey());
	}

	@Test
	public void serverErrorStatusIsACommunicationFailure() throws Exception {
		Files.write(new File(tmp.getRoot(), "pg/" + BIZ + ".json").toPath(), "{".getBytes(StandardCharsets.UTF_8)); // the PG cannot read it: HTTP 500
		final Activity_Credit_Cert_BonaPG act = Robolectric.buildActivity(Activity_Credit_Cert_BonaPG.class).setup().get();
		((EditText) act.findViewById(R.id.edt_credit_cert_BIZ_NO)).setText(BIZ);
		((EditText) act.findViewById(R.id.edt_credit_cert_PW)).setText(PW);
		act.findViewById(R.id.btn_credit_cert).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alert().equals("MID 인증 통신 실패");
			}
		});
		assertEquals(0, new Dal_CreditCert().getCreditCert(act).size());
	}
}
