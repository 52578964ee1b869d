/*
 * Stand-in for the outside IC-payment app that the KCP credit screens call with an ACTION_VIEW
 * intent on checkmobileitwell://default?&... (CreditAuthData: payment_method 1, CreditAuthCancelData:
 * payment_method 2). It answers as that app does on the XPDA-A terminal: a VIEW intent on
 * <callback_url>://default?&tx_no=&tx_dt=&app_no=&tot_amt=&cc_cd=&cc_name=&ac_code=&ac_name=&at_type=[&sign_data=]&result=&message=
 * (values not encoded, in that order, message last) aimed at the package application_id. An approved
 * payment carries sign_data, the cardholder's signature on the app's screen: a PNG of one stroke in
 * Base64 without line breaks (URI-encoded, as its + and / need). The card
 * in the terminal is the property icpay.card ("code:name"). It keeps the payments it approved and
 * cancels only those, once, for the same amount and date; anything refused is result 0 with a message.
 */
package stub;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Each call to answer takes the next six-digit transaction number and the current time, even when
 * it refuses. It then checks in a fixed order: merchant fields, then the total, then the rules of
 * the payment or cancel method, and the first failing check becomes the message. An approval
 * number is eight digits from the hash of device, time and sequence, stepped up by one while
 * already taken. The approved and cancelled records are static and shared by all callers, which is
 * why answer is synchronized. Card fields appear only on success, and the signature only on an
 * approved payment.
 */
public class ICPayApp {

	public static final String SCHEME = "checkmobileitwell";

	/** app_no -> {device_id, tot_amt, tx_dt} of the payments approved here. */
	private static final Map<String, String[]> approved = new HashMap<String, String[]>();
	private static final Set<String> cancelled = new HashSet<String>();
	private static int txSeq = 0;

	/** The answer to the app's request intent, as the IC-payment app starts it (Android resolves it to the callback's activity). */
	public static synchronized Intent answer(Intent request) {
		Uri req = request.getData();
		String[] card = System.getProperty("icpay.card", "04:삼성카드").split(":", 2);
		String method = value(req, "payment_method");
		String tot = value(req, "tot_amt");
		String txNo = String.format(Locale.KOREA, "%06d", ++txSeq);
		String txDt = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA).format(new Date());
		String refusal = null;
		String appNo = "";

		if (!"van".equals(value(req, "mode")) || value(req, "device_id").isEmpty() || value(req, "business_no").isEmpty()) {
			refusal = "가맹점 단말기 정보가 없습니다.";
		} else if (!tot.matches("[0-9]+") || Long.parseLong(tot) <= 0) {
			refusal = "결제금액 오류입니다.";
		} else if (method.equals("1")) {
			long parts = number(req, "org_amt") + number(req, "duty_amt") + number(req, "tax_amt");
			String insMon = value(req, "ins_mon");
			if (parts != Long.parseLong(tot)) {
				refusal = "금액 구성이 맞지 않습니다.";
			} else if (!insMon.matches("00|0[2-9]|1[0-2]")) {
				refusal = "할부개월 오류입니다.";
			} else if (!insMon.equals("00") && Long.parseLong(tot) < 50000) {
				refusal = "할부는 5만원 이상부터 가능합니다.";
			} else {
				appNo = String.format(Locale.KOREA, "%08d", Math.floorMod((value(req, "device_id") + txDt + txNo).hashCode(), 100000000));
				while (approved.containsKey(appNo)) {
					appNo = String.format(Locale.KOREA, "%08d", (Long.parseLong(appNo) + 1) % 100000000);
				}
				approved.put(appNo, new String[]{value(req, "device_id"), tot, txDt});
			}
		} else if (method.equals("2")) {
			appNo = value(req, "app_no");
			String[] org = approved.get(appNo);
			if (org == null || !org[0].equals(value(req, "device_id"))) {
				refusal = "원거래 내역이 없습니다.";
			} else if (cancelled.contains(appNo)) {
				refusal = "이미 취소된 거래입니다.";
			} else if (!org[1].equals(tot) || !org[2].equals(value(req, "tx_dt"))) {
				refusal = "원거래 금액 또는 일자가 다릅니다.";
			} else {
				cancelled.add(appNo);
			}
		} else {
			refusal = "지원하지 않는 거래입니다.";
		}

		boolean ok = refusal == null;
		String data = value(req, "callback_url") + "://default?&tx_no=" + txNo + "&tx_dt=" + txDt + "&app_no=" + (ok ? appNo : "")
				+ "&tot_amt=" + tot + "&cc_cd=" + (ok ? card[0] : "") + "&cc_name=" + (ok ? card[1] : "") + "&ac_code=" + (ok ? card[0] : "")
				+ "&ac_name=" + (ok ? card[1] : "") + "&at_type=" + method
				+ (ok && method.equals("1") ? "&sign_data=" + Uri.encode(signature()) : "") + "&result=" + (ok ? "1" : "0")
				+ "&message=" + (ok ? (method.equals("1") ? "정상승인" : "정상취소") : refusal);
		Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
		answer.addCategory(Intent.CATEGORY_BROWSABLE);
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		answer.setPackage(value(req, "application_id"));
		return answer;
	}

	/** The cardholder's signature as the app sends it: a PNG of one stroke, Base64 without line breaks. */
	private static String signature() {
		BufferedImage sign = new BufferedImage(360, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sign.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 360, 120);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(4));
		g.drawPolyline(new int[]{30, 90, 130, 180, 230, 290, 330}, new int[]{80, 30, 90, 40, 85, 35, 70}, 7);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(sign, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
	}

	private static String value(Uri req, String key) {
		String v = req.getQueryParameter(key);
		return v == null ? "" : v;
	}

	private static long number(Uri req, String key) {
		return value(req, key).matches("[0-9]+") ? Long.parseLong(value(req, key)) : -1;
	}
}
