package com.ixtetec.mobile.dionysos.mpsi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.basewin.services.ServiceManager;
import com.bluebirdcorp.payment.kcash.KCashManager;
import com.bluebirdcorp.payment.smartcard.SmartCardLowControl;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.Devices;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.ixtetec.mobile.dionysos.mpsi.report.printBalanceResult;
import com.ixtetec.mobile.dionysos.mpsi.report.printBankResult;
import com.pos.sdk.printer.PosPrinter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stub.IcCard;
import stub.PrintOut;
import stub.StubServer;

/** Receipts and card reading on both terminals through the vendor SDK stand-ins; the receipt image upload. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChainTest {

	/**
	 * Holds the stub server's files and the sign image of the bitmap-wait test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Message> got = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) keeps a copy, because the looper recycles the original once
			// handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	private Activity_Base terminal(String model) {
		Devices.install(RuntimeEnvironment.getApplication(), model);
		IcCard.insert(null);
		PrintOut.clear();
		return Robolectric.buildActivity(Activity_Base.class).setup().get();
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next message the reader sends the screen's handler; it must be what. */
	private Message expect(int what) throws InterruptedException {
		// Waits at most 200 rounds of about 50 ms. If nothing arrived, remove(0) on the empty list
		// throws and the test fails.
		for (int i = 0; i < 200 && got.isEmpty(); i++)
			idle();
		Message msg = got.remove(0);
		assertEquals(what, msg.what);
		return msg;
	}

	/** Runs job on a worker thread, as the screens print, keeping the main looper going. */
	private static void onWorker(Runnable job) throws InterruptedException {
		// The test thread keeps idling the main looper while the job runs. A job still alive after
		// 200 rounds fails the assertion.
		Thread t = new Thread(job);
		t.start();
		for (int i = 0; i < 200 && t.isAlive(); i++)
			idle();
		assertTrue("print job finished", !t.isAlive());
	}

	private static String paper() {
		// All printed lines so far, joined by newlines, so an assertion can search the whole slip
		// at once.
		return String.join("\n", PrintOut.lines());
	}

	private static Entity_BankCert cert() {
		Entity_BankCert cert = new Entity_BankCert();
		cert.setVAN_TYP("BB");
		cert.setSYSTEM_ID("BK05");
		cert.setMXID("MX0000000001");
		cert.setMXNM("샘플주류상사");
		cert.setBUSINESS_NO("1234567890");
		cert.setREPR_NM("홍길동");
		cert.setTEL_NO("0212345678");
		cert.setADDR("서울시 중구 세종대로 1");
		cert.setTERM_ID("T0001");
		return cert;
	}

	private static Entity_BankDBResult result() {
		Entity_BankDBResult r = new Entity_BankDBResult();
		r.setDATE("20240105");
		r.setTIME("093015");
		r.setJOB_FG("150");
		r.setBANK_PROC_NO("P123456");
		// A leading full-width space and a trailing space; the receipt must show the name trimmed.
		r.setWR_NM("　대한식당 ");
		r.setWR_BANK_NM("농협중앙회");
		r.setWR_ACC_NO("302012*******");
		r.setSUPP_AMT(10000);
		r.setVAT_AMT(1000);
		r.setGRNT_AMT(500);
		r.setRETRV_AMT(300);
		r.setMX_FEE(100);
		return r;
	}

	@Test
	public void xpdaPrintsBankReceiptWithSignature() throws Exception {
		final Activity_Base act = terminal("XPDA-A");
		ServiceManager.getInstence().init(act); // as Activity_Menu does on this model
		// A 500x200 signature is saved where the sign pad saves it. The receipt must print it as
		// 384x154, which is 200 × 384 / 500 = 153.6 rounded up.
		Bitmap sign = Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "DCIM/SPAY_LAST_SIGN_BITMAP.png"))) {
			sign.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final BonaPrintUtil printer = new BonaPrintUtil(act, handler);
		onWorker(new Runnable() {
			@Override
			public void run() {
				// The slip is printed by the constructor itself; nothing else is called on the
				// object.
				new printBankResult(act, printer, cert(), result(), false, false);
			}
		});
		String paper = paper();
		assertTrue(paper, paper.contains("PRINT XPDA-A [size 33] 주류결제 금융명세서"));
		assertTrue(paper, paper.contains("공급받는자 : 대한식당"));
		assertTrue(paper, paper.contains("[size 24 flags 8] 카드결제액 :") && paper.contains("11,200원"));
		assertTrue(paper, paper.contains("[bitmap gray 2500] 384x154"));
		// The slip must end with a size-24 line.
		assertTrue(paper.trim().endsWith("[size 24]"));
	}

	@Test
	public void sp500PrintsBalanceSlip() {
		Activity_Base act = terminal("SP500");
		Entity_BankResp5100 balance = new Entity_BankResp5100();
		balance.setBAL_AMT(1234567);
		balance.setNT_BAL_AMT(5000);
		balance.setBANK_PROC_NO("B777");
		// Printed directly on the test thread by the constructor, with no worker thread.
		new printBalanceResult(act, new BonaPrintUtil(act, handler), cert(), balance);
		String paper = paper();
		assertTrue(paper, paper.contains("PRINT SP500 [double height] 잔액조회"));
		assertTrue(paper, paper.contains("[normal] 계좌    잔액 :") && paper.contains("1,234,567원"));
		assertTrue(paper, paper.contains("[underline] 미결제타점권 :"));
		assertTrue(paper, paper.contains("은행처리번호 : B777"));
	}

	/** No printer found (after its dialog): a slip then prints nothing on either XPDA-A printer, instead of crashing. */
	@Test
	public void xpdaWithoutPrinterPrintsNothing() {
		Activity_Base act = terminal("XPDA-A");
		PosPrinter.printers = 0;
		try {
			BonaPrintUtil printer = new BonaPrintUtil(act, handler);
			new printBalanceResult(act, printer, cert(), new Entity_BankResp5100());
			// Swaps in the BonaBLBPrintUtil printer, so both XPDA-A print paths run; together they
			// must print nothing.
			printer._iPrint = new BonaBLBPrintUtil(act, handler);
			new printBalanceResult(act, printer, cert(), new Entity_BankResp5100());
			assertEquals("", paper());
		} finally {
			PosPrinter.printers = 1;
		}
	}

	private static void assertAccounts(String[] accounts) {
		// Exactly two entries. The second starts with 0159, is at least 104 characters long, and
		// has 04 at positions 5–6 and 123456 at positions 8–13.
		assertEquals(2, accounts.length);
		assertTrue(accounts[1].startsWith("0159") && accounts[1].length() >= 104);
		assertEquals("04", accounts[1].substring(5, 7));
		assertEquals("123456", accounts[1].substring(8, 14));
	}

	/** IC data as the bank gets it: the cryptogram over card random, terminal random, password and serial. */
	private static void assertIcData(String[] ic) {
		// ic[0] holds 32 hex characters of card random followed by 32 of the cryptogram; ic[1] is
		// the terminal random. The reply is uppercased before comparing, so lowercase hex also
		// passes.
		IcCard card = IcCard.inserted();
		assertEquals(card.serial, ic[3]);
		assertEquals(IcCard.KEY_VERSION, ic[2]);
		byte[] expected = IcCard.cryptogram(IcCard.bytes(ic[0].substring(0, 32)), IcCard.bytes(ic[1]), card.password, card.serial);
		assertEquals(IcCard.hex(expected), ic[0].substring(32, 64).toUpperCase());
	}

	@Test
	public void xpdaReaderReadsAccountsChecksPinAndEnciphers() throws Exception {
		Activity_Base act = terminal("XPDA-A");
		BonaIWCardUtil reader = new BonaIWCardUtil(act, handler);
		reader.open();
		// The XPDA-A reader reports 6441 after opening, 6443 with the accounts, and 6447 with a
		// retry text for the wrong PIN 111111, which leaves 2 tries. It then reports 6444 for the
		// right PIN and 6445 with the IC data.
		expect(6441);
		reader.startICStep();
		assertAccounts((String[]) expect(6443).obj);
		reader.pinICStep("111111");
		assertEquals("PIN 인증 실패!\n재시도 가능횟수 : 2", expect(6447).obj);
		reader.pinICStep("123456");
		expect(6444);
		reader.endICStep("1234");
		assertIcData((String[]) expect(6445).obj);
	}

	@Test
	public void sp500ReaderReadsAccountsChecksPinAndEnciphers() throws Exception {
		Activity_Base act = terminal("SP500");
		BonaBBCardUtil reader = new BonaBBCardUtil(act, handler);
		reader.open();
		expect(6441);
		reader.startICStep();
		assertAccounts((String[]) expect(6443).obj);
		reader.pinICStep("111111");
		// On SP500 a wrong PIN gives 6448 instead. An account index must be set before the last
		// step, and password 9999 gives 6449 while 1234 gives the IC data.
		expect(6448);
		reader.pinICStep("123456");
		expect(6444);
		reader.setSelectedIndex(1);
		reader.endICStep("9999", "");
		expect(6449);
		reader.endICStep("1234", "");
		assertIcData((String[]) expect(6445).obj);
	}

	/** A bitmap asked for while a text job prints waits until the printer reports the job done, then prints. */
	@Test
	public void xpdaBitmapWaitsForTextJob() throws Exception {
		Activity_Base act = terminal("XPDA-A");
		final BonaBLBPrintUtil printer = new BonaBLBPrintUtil(act, handler);
		final File sign = tmp.newFile("sign.png");
		try (FileOutputStream out = new FileOutputStream(sign)) {
			Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		onWorker(new Runnable() {
			@Override
			public void run() {
				// The text job is started and pumped before the bitmap is requested. The slip must
				// show the text's closing size-24 line before the 300x100 bitmap.
				printer.printStart("영수증\n", false);
				printer.pump();
				printer.printBitmap(sign.getPath());
			}
		});
		assertTrue(paper(), paper().endsWith("[size 24] \nPRINT XPDA-A [bitmap gray 2500] 300x100"));
	}

	@Test
	public void xpdaReaderReadsCardWithoutKeyVersionTag() throws Exception {
		Activity_Base act = terminal("XPDA-A");
		BonaIWCardUtil reader = new BonaIWCardUtil(act, handler);
		// The flag is static, so it is restored in finally for the tests that follow; the same
		// holds for initResult and trackUnreadable below.
		IcCard.keyVersionTag = false;
		try {
			reader.open();
			expect(6441);
			reader.startICStep();
			assertAccounts((String[]) expect(6443).obj);
		} finally {
			IcCard.keyVersionTag = true;
		}
	}

	@Test
	public void sp500ReaderReportsFailedInitialize() throws Exception {
		Activity_Base act = terminal("SP500");
		SmartCardLowControl.initResult = -1;
		try {
			new BonaBBCardUtil(act, handler).open();
			// A failed initialize goes straight to 6447 with a retry text; no 6441 comes first.
			assertEquals("카드 리더기 활성화 실패!\n 재시도 해주세요.", expect(6447).obj);
		} finally {
			SmartCardLowControl.initResult = 0;
		}
	}

	@Test
	public void sp500ReaderReportsUnreadableTrack() throws Exception {
		Activity_Base act = terminal("SP500");
		BonaBBCardUtil reader = new BonaBBCardUtil(act, handler);
		reader.open();
		expect(6441);
		KCashManager.trackUnreadable = true;
		try {
			reader.startICStep();
			assertEquals("카드 리딩 실패!\n다시 시도해 주세요", expect(6447).obj);
		} finally {
			KCashManager.trackUnreadable = false;
		}
	}

	@Test
	public void receiptImageIsDrawnAndUploaded() throws Exception {
		Activity_Base act = terminal("SP500");
		// The server stores uploads under the temporary root, so the part of the URL after the
		// base URL names the file on disk.
		StubServer server = StubServer.start(tmp.getRoot());
		try {
			new Config("DOS");
			String url = new BonaMmsUtil(act).makeRespImage(result(), cert(), false);
			// The expected URL is the base URL, then upload/invoice/, the receipt date 20240105,
			// six uppercase letters or digits, an underscore, and P123456.png. The dots of the
			// base URL are escaped for the regex.
			assertTrue(url, url.matches(Config.dionysos_baseUrl.replace(".", "\\.") + "upload/invoice/20240105/[0-9A-Z]{6}_P123456\\.png"));
			BufferedImage image = ImageIO.read(new File(tmp.getRoot(), url.substring(Config.dionysos_baseUrl.length())));
			// The drawn receipt image is 360 by 800.
			assertEquals(360, image.getWidth());
			assertEquals(800, image.getHeight());
		} finally {
			server.stop();
		}
	}

	@Test
	public void receiptImageNotUploadedGivesNoUrl() {
		Activity_Base act = terminal("SP500");
		new Config("DOS"); // no server started
		// With no server the upload fails, and makeRespImage returns an empty string rather than
		// throwing.
		assertEquals("", new BonaMmsUtil(act).makeRespImage(result(), cert(), false));
	}
}
