/*
 * Opens each custom dialog on a DialogHost and checks what its OK, cancel or back action reports,
 * read from the host's call log. The helpers show a dialog or click a view and then idle the main
 * looper, so that work and dismissals posted there finish before the assertions. last() reads the
 * newest entry. Native graphics mode lets the sign pad lay out, draw and save a real bitmap.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
	DialogHost host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(DialogHost.class).setup().get();
	}

	<T extends Dialog> T open(T d) {
		// Every open and click ends by idling the main looper, so callbacks and dismissals posted
		// to it have run before the test checks them.
		d.show();
		idle();
		return d;
	}

	void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String last() {
		// Returns null while nothing has been reported yet.
		return host.calls.isEmpty() ? null : host.calls.get(host.calls.size() - 1);
	}

	@Test
	public void inputNumberReturnsDigitsNeverEmpty() {
		Cd_InputNumber d = open(new Cd_InputNumber(host, "SUM_AMT"));
		EditText edt = (EditText) d.findViewById(R.id.uedt_cd_inputnumber);
		edt.setText("15000");
		// Typing 15000 displays 15,000, yet the callback below carries the plain digits and the
		// number 15000.
		assertEquals("15,000", edt.getText().toString());
		click(d, R.id.btn_cd_inputnumber_ok);
		assertEquals("number|15000|15000|SUM_AMT", last());
		assertFalse(d.isShowing());

		// OK with nothing typed reports 0 both as the digit string and as the number, never an
		// empty string.
		click(open(new Cd_InputNumber(host, "GRNT")), R.id.btn_cd_inputnumber_ok);
		assertEquals("number|0|0|GRNT", last());

		click(open(new Cd_InputNumber(host, "RETRV")), R.id.btn_cd_inputnumber_cancel);
		// Cancel adds no entry, so only the two OK results are in the log.
		assertEquals(2, host.calls.size());
	}

	static Entity_BankCert cert(String mxid, String payTyp, String conn3) {
		Entity_BankCert c = new Entity_BankCert();
		c.setMXID(mxid);
		c.setPAY_TYP(payTyp);
		c.setCONN3(conn3);
		return c;
	}

	@Test
	public void mxPickReturnsCertExtraAndPaymentType() {
		// Cert A has an empty PAY_TYP and CONN3 1; cert B has PAY_TYP 2 and CONN3 0. After
		// picking, B must carry CONN2 "2" and A CONN2 "0".
		ArrayList<Entity_BankCert> certs = new ArrayList<Entity_BankCert>(Arrays.asList(cert("A", "", "1"), cert("B", "2", "0")));
		Cd_Mx mx = new Cd_Mx(host, certs);
		for (int round = 0; round < 2; round++) { // built once, shown again like the screens do
			ListView lv = (ListView) open(mx).findViewById(R.id.lv_cd_mx);
			// The first row's radio button must come up checked and not focusable.
			RadioButton rdo = (RadioButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.rdo_ul_cd_mx_itm);
			assertTrue(rdo.isChecked());
			assertFalse(rdo.isFocusable());
			// Picking row 1 reports B with an empty extra and closes the dialog. The second round
			// shows the same instance again and must give the same result.
			lv.performItemClick(null, 1, 1);
			idle();
			assertEquals("mx|B|", last());
			assertEquals("2", host.cert.getCONN2());
			assertFalse(mx.isShowing());
		}

		// The three-argument constructor passes PRINT through as the extra.
		ListView lv = (ListView) open(new Cd_Mx(host, certs, "PRINT")).findViewById(R.id.lv_cd_mx);
		lv.performItemClick(null, 0, 0);
		assertEquals("mx|A|PRINT", last());
		assertEquals("0", host.cert.getCONN2());
	}

	@Test
	public void passwordTakesFourDigitsOrCancels() {
		Cd_Password d = new Cd_Password(host);
		// Not cancelable, so only the buttons close it. The three-digit OK below must leave it
		// showing and log nothing.
		d.setCancelable(false);
		open(d);
		EditText edt = (EditText) d.findViewById(R.id.edt_cd_password);
		edt.setText("123");
		click(d, R.id.btn_cd_password_ok);
		assertTrue(host.calls.isEmpty());
		assertTrue(d.isShowing());
		edt.setText("1234");
		click(d, R.id.btn_cd_password_ok);
		assertEquals("password|1234", last());
		assertFalse(d.isShowing());

		// Cancel on a second dialog reports passwordCancel, which makes exactly two entries.
		click(open(new Cd_Password(host)), R.id.btn_cd_password_cancel);
		assertEquals("passwordCancel", last());
		assertEquals(2, host.calls.size());
	}

	@Test
	public void pinTakesSixDigitsAndBackCancels() {
		Cd_Pin d = open(new Cd_Pin(host));
		EditText edt = (EditText) d.findViewById(R.id.edt_cd_pin);
		// Five digits are refused silently; only six digits are reported.
		edt.setText("12345");
		click(d, R.id.btn_cd_pin_ok);
		assertTrue(host.calls.isEmpty());
		edt.setText("123456");
		click(d, R.id.btn_cd_pin_ok);
		assertEquals("pin|123456", last());

		// Back on a fresh PIN dialog reports pinCancel.
		open(new Cd_Pin(host)).onBackPressed();
		idle();
		assertEquals("pinCancel", last());
	}

	@Test
	public void signPadSavesSignatureImage() throws Exception {
		Cd_SignPad d = open(new Cd_SignPad(host));
		click(d, R.id.btn_cd_signpad_ok); // nothing signed yet
		assertTrue(host.calls.isEmpty());

		// The drawing view is the layout's first child. It has a non-zero size only after the
		// layout pass, which native graphics mode performs.
		View pad = ((android.view.ViewGroup) d.findViewById(R.id.lay_cd_signpad)).getChildAt(0);
		int w = pad.getWidth(), h = pad.getHeight();
		assertTrue(w > 0 && h > 0);
		// One horizontal stroke across the full width at half height: down, move and up.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, h / 2f, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w, h / 2f, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w, h / 2f, 0));
		click(d, R.id.btn_cd_signpad_ok);

		// The image always goes to DCIM/SPAY_LAST_SIGN_BITMAP.png on external storage, and that
		// path is what the callback carries.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png";
		assertEquals("sign|" + path, last());
		assertFalse(d.isShowing());
		Bitmap b = BitmapFactory.decodeStream(new FileInputStream(path));
		// The saved image is 213 high and at most 360 wide. Near the middle, at (180,106), the
		// stroke must be dark; near the top, at (180,5), the image stays white.
		assertTrue(b.getWidth() <= 360);
		assertEquals(213, b.getHeight());
		assertTrue(Color.red(b.getPixel(180, 106)) < 0x80); // the stroke, scaled into the image
		assertEquals(Color.WHITE, b.getPixel(180, 5));
	}

	@Test
	public void wheelComboReturnsCodeDataDisplayOrCancels() {
		ArrayList<Entity_Combo> quota = new ArrayList<Entity_Combo>(Arrays.asList(
				new Entity_Combo("00", "일시불"), new Entity_Combo("02", "2개월"), new Entity_Combo("03", "3개월")));
		// Three installment entries; picker value 1 selects the second one, code 02.
		Cd_WheelCombo d = open(new Cd_WheelCombo(host, quota, "", "QUOTA"));
		((NumberPicker) d.findViewById(R.id.npk_cd_wheelcombo)).setValue(1);
		click(d, R.id.btn_cd_wheelcombo_ok);
		// The display string is the code in brackets followed by the data.
		assertEquals("combo|02|2개월|[02]2개월|QUOTA", last());

		// The same dialog reopened and cancelled reports only its tag.
		click(open(d), R.id.btn_cd_wheelcombo_cancel);
		assertEquals("comboCancel|QUOTA", last());
		assertEquals(2, host.calls.size());
	}

	@Test
	public void wheelDateOpensAtGivenDateOrToday() {
		// Given the leap day 20240229, OK returns it unchanged with tag SDT. The no-argument
		// dialog returns today with an empty tag.
		click(open(new Cd_WheelDate(host, "20240229", "SDT")), R.id.btn_cdDate_Ok);
		assertEquals("date|20240229|SDT", last());
		click(open(new Cd_WheelDate(host)), R.id.btn_cdDate_Ok);
		assertEquals("date|" + BonaDateUtil.getDateYMD() + "|", last());
	}

	@Test
	public void wheelMonthReturnsYearMonth() {
		Cd_WheelMonth d = open(new Cd_WheelMonth(host, "", "YYMM"));
		// The month dialog hides the day wheel. With no start value it returns the current year
		// and month, the first six characters of BonaDateUtil.getDate().
		assertEquals(View.GONE, d.findViewById(R.id.cd_Date_Day).getVisibility());
		click(d, R.id.btn_cdDate_Ok);
		assertEquals("date|" + BonaDateUtil.getDate().substring(0, 6) + "|YYMM", last());
		click(open(new Cd_WheelMonth(host, "202703", "YYMM")), R.id.btn_cdDate_Ok);
		assertEquals("date|202703|YYMM", last());
	}

	@Test
	public void cardNumberReturnsFourParts() {
		click(open(new Cd_CardNumber(host, "1234567890123456", "")), R.id.btn_cd_cardnumber_ok);
		// The 16 digits come back whole and as four groups of four, followed by the empty id.
		assertEquals("card|1234567890123456|1234|5678|9012|3456|", last());
	}
}
