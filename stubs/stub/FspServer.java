/*
 * Stand-in for the app server (FSP, Config.dionysos_server = <host>fsp/ with TARGET_SERVER "DOS"),
 * mounted on StubServer under /fsp/. BonaFspNet posts a message {"HEADER":{...},"ROWS":[...]} to
 * fsp/<sys>/<svc>; the reply has the same form, with ERR_CD ("0000" = done) and ERR_MSG in its header.
 * - da510t0_s01 (certificate, Activity_Bank_Cert): from BUSINESS_NO, TERM_SN, VAN_TYP (BB, KFTC,
 *   BBCD) and, for KFTC, BANK_CD, PASSWORD and MXID, one row with the merchant's and terminal's
 *   certificate. Every value is made from the input, so the same terminal gets the same certificate.
 * - da550t0_s01 (phone-certificate check) and da560t0_i01 (device activation) are the service's
 *   licence check: always refused.
 */
package stub;

import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Each POST is routed by the last path segment. For a known service, the body's HEADER is read,
 * that service fills a fresh reply header (the certificate also adds one row), and HEADER plus
 * ROWS go back with status 200. An unknown segment gets 404, and a body that is not JSON or has no
 * HEADER gets 400. Certificate fields are slices of one 40-digit number hashed from the VAN type
 * and business number; the terminal ID and both keys also hash the terminal serial. The system and
 * bank come from the last business-number digit modulo 5, so 7 picks index 2.
 */
public class FspServer implements HttpHandler {

	// VAN system of a BB merchant by the last digit of its business number (mod 5), and its bank
	static final String[] SYSTEM_IDS = {"BK05", "BK91", "BK31", "BK35", "BK20"};
	static final String[] SYSTEM_BANKS = {"21", "11", "31", "35", "20"};
	static final String[] NAMES = {"김민준", "이서연", "박지훈", "최수아", "정예준", "강하은"};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String svc = path.substring(path.lastIndexOf('/') + 1);
		JSONObject reply = new JSONObject();
		try {
			JSONObject in = new JSONObject(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).optJSONObject("HEADER");
			JSONObject header = new JSONObject();
			JSONArray rows = new JSONArray();
			if (svc.equals("da510t0_s01")) {
				certificate(in, header, rows);
			} else if (svc.equals("da550t0_s01")) {
				answer(header, "8001", "사용등록되지 않은 핸드폰입니다.(S/N:" + in.optString("SERIAL_NO") + ", TEL:" + in.optString("PHONE_NO") + ")");
			} else if (svc.equals("da560t0_i01")) {
				answer(header, "8002", "기기 활성화 승인이 없습니다. 고객센터 1500-0000 으로 문의하세요.(S/N:" + in.optString("SERIAL_NO") + ")");
			} else {
				StubServer.reply(exchange, 404, ("no service " + svc).getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply.put("HEADER", header);
			reply.put("ROWS", rows);
		} catch (JSONException | NullPointerException e) {
			StubServer.reply(exchange, 400, "bad message".getBytes(StandardCharsets.UTF_8));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		StubServer.reply(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(JSONObject header, String code, String msg) throws JSONException {
		header.put("ERR_CD", code);
		header.put("ERR_MSG", msg);
	}

	private static void certificate(JSONObject in, JSONObject header, JSONArray rows) throws JSONException {
		String bizNo = in.optString("BUSINESS_NO");
		String termSn = in.optString("TERM_SN");
		String vanTyp = in.optString("VAN_TYP");
		String bankCd = in.optString("BANK_CD");
		String mxId = in.optString("MXID");
		if (!bizNo.matches("[0-9]{10}")) {
			answer(header, "1001", "사업자번호 10자리를 확인하세요.");
			return;
		}
		if (termSn.trim().equals("")) {
			answer(header, "1002", "단말기 S/N을 입력하세요.");
			return;
		}
		if (!vanTyp.equals("BB") && !vanTyp.equals("KFTC") && !vanTyp.equals("BBCD")) {
			answer(header, "1003", "지원하지 않는 VAN 입니다.(" + vanTyp + ")");
			return;
		}
		if (vanTyp.equals("KFTC") && (bankCd.equals("") || in.optString("PASSWORD").equals(""))) {
			answer(header, "1004", "은행코드와 비밀번호를 입력하세요.");
			return;
		}
		String merchant = digits("MX|" + vanTyp + "|" + bizNo, 40);
		String terminal = vanTyp + "|" + bizNo + "|" + termSn;
		int system = (bizNo.charAt(9) - '0') % 5;
		JSONObject row = new JSONObject();
		row.put("MXID", vanTyp.equals("KFTC") && !mxId.equals("") ? mxId : merchant.substring(0, 12));
		row.put("MXNM", "샘플상사" + bizNo.substring(6));
		row.put("BUSINESS_NO", bizNo);
		row.put("REPR_NM", NAMES[Integer.parseInt(merchant.substring(12, 14)) % NAMES.length]);
		row.put("TEL_NO", "02-" + merchant.substring(14, 18) + "-" + merchant.substring(18, 22));
		row.put("POST_NO", "0" + merchant.substring(22, 26));
		row.put("ADDR", "서울특별시 중구 세종대로 " + (Integer.parseInt(merchant.substring(26, 28)) + 1) + "길 " + (Integer.parseInt(merchant.substring(28, 30)) + 1));
		row.put("TERM_ID", digits("TID|" + terminal, 10));
		row.put("TERM_SN", termSn);
		row.put("VAN_TYP", vanTyp);
		if (vanTyp.equals("BBCD")) {
			row.put("SYSTEM_ID", "");
			row.put("BANK_CD", "");
			row.put("BANK_NAME", "");
			row.put("ACC_NO", "");
		} else {
			String bank = vanTyp.equals("KFTC") ? bankCd : SYSTEM_BANKS[system];
			row.put("SYSTEM_ID", vanTyp.equals("KFTC") ? "KFTC" : SYSTEM_IDS[system]);
			row.put("BANK_CD", bank);
			row.put("BANK_NAME", new IxteTecUtil().getBankName(bank));
			row.put("ACC_NO", merchant.substring(30, 33) + "-" + merchant.substring(33, 35) + "-" + merchant.substring(35, 40));
		}
		row.put("PAY_TYP", "0");
		row.put("PK", hex("PK|" + terminal));
		row.put("MK", hex("MK|" + terminal));
		row.put("PWD", vanTyp.equals("KFTC") ? in.optString("PASSWORD") : "");
		row.put("CONN2", "0");
		row.put("CONN3", "0");
		rows.put(row);
		answer(header, "0000", "인증정보가 발급되었습니다.");
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** length decimal digits made from text (at most 70). */
	private static String digits(String text, int length) {
		BigInteger limit = BigInteger.TEN.pow(70);
		return new BigInteger(1, sha256(text)).mod(limit).add(limit).toString().substring(1, length + 1);
	}

	/** A 16-byte key made from text, as 32 hex digits. */
	private static String hex(String text) {
		return String.format("%032X", new BigInteger(1, java.util.Arrays.copyOf(sha256(text), 16)));
	}
}
