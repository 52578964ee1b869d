/*
 * Stand-in for the BONA PG's REST server (Activity_Base.BASE_URL_PG, under api/pki/liqr/), mounted
 * on StubServer. Its merchants are files <bizNo>.json in <root>/pg (or the folder -Dpg.dir names):
 *   {"password":"..","biz_key":"..","list":[{"mid":..,"mid_name":..,"addr":..,"tel_no":..,
 *    "rep_name":..,"rep_tel":..,"api_key":..}, ...]}   (plain text)
 * request/mid lists a business number's MIDs, PAGE_SIZE a page, rep_name and api_key SEED-encrypted
 * with the business number (BonaCreditUtil); approv/pay checks the merchant, the check hash, the
 * card and the amount, and approves with a 15-character tid; approv/cancel cancels an approval in
 * full once (EC1067 after). Every answer is JSON with dresult_code / dresult_msg, HTTP 200; a request
 * or merchant file it cannot read is HTTP 500 (EC9999), as a server fault.
 * crt/version and crt/api_bona_pay_com_<ver>.crt serve the version and a self-signed CA
 * certificate (DER) for BonaCreditUtil.crtUpdateCheck.
 */
package stub;

import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves every path under api/pki/liqr/, and handle is synchronized because the
 * approval map and the sequence counter are shared by all requests. The two certificate paths
 * answer before the body is parsed; every other path parses the body as JSON and picks a handler,
 * and any exception, an unreadable merchant file included, becomes status 500. Merchant files are
 * read from disk on every request, so edits take effect without a restart. merchant scans every
 * file for a matching mid and biz_key, writing each file's business number to bizNo[0], so on a
 * match it holds that merchant's. Pages start at 1: page 2 covers list entries 5 to 9, and 12 MIDs
 * give (12 + 4) / 5 = 3 pages. A payment's tid is the time stamp from the two-digit year on plus
 * the sequence modulo 1000, and its approval number adds the sequence to 30000000. Cancel checks
 * existence, merchant, hash, an earlier cancel and then the amount, in that order.
 */
public class PgServer implements HttpHandler {

	public static final int PAGE_SIZE = 5;
	static final String CRT_VER = "1";

	private final File dir;
	private final Map<String, JSONObject> approvals = new HashMap<String, JSONObject>();
	private int seq;
	private byte[] crt;

	public PgServer(File root) {
		this.dir = new File(System.getProperty("pg.dir", new File(root, "pg").getPath()));
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/pki/liqr/".length());
		byte[] body = StubServer.readAll(exchange.getRequestBody());
		try {
			if (path.equals("crt/version")) {
				StubServer.reply(exchange, 200, CRT_VER.getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.equals("crt/api_bona_pay_com_" + CRT_VER + ".crt")) {
				StubServer.reply(exchange, 200, certificate());
				return;
			}
			JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONObject res = path.equals("request/mid") ? mids(req) : path.equals("approv/pay") ? pay(req)
					: path.equals("approv/cancel") ? cancel(req) : error("EC9001", "지원하지 않는 요청입니다.");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			StubServer.reply(exchange, 200, res.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			StubServer.reply(exchange, 500, error("EC9999", "요청 전문 오류: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject mids(JSONObject req) throws Exception {
		String bizNo = req.optString("bizNo");
		JSONObject biz = merchantFile(bizNo);
		if (biz == null || !biz.getString("password").equals(req.optString("password"))) {
			return error("EC1001", "사업자번호 또는 비밀번호가 일치하지 않습니다.");
		}
		JSONArray all = biz.getJSONArray("list");
		int page = Integer.parseInt(req.optString("page", "1"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < all.length() && i < page * PAGE_SIZE; i++) {
			JSONObject m = new JSONObject(all.getJSONObject(i).toString());
			m.put("rep_name", BonaCreditUtil.seedEncrypt(m.getString("rep_name"), bizNo));
			m.put("api_key", BonaCreditUtil.seedEncrypt(m.getString("api_key"), bizNo));
			list.put(m);
		}
		return ok("정상처리").put("total_page_count", String.valueOf((all.length() + PAGE_SIZE - 1) / PAGE_SIZE))
				.put("biz_key", biz.getString("biz_key")).put("list", list);
	}

	private JSONObject pay(JSONObject req) throws Exception {
		String mid = req.optString("mid");
		String[] bizNo = new String[1];
		JSONObject m = merchant(mid, req.optString("bizKey"), bizNo);
		if (m == null) {
			return error("EC1002", "등록되지 않은 가맹점입니다.");
		}
		String amt = req.optString("buyReqAmt");
		if (!BonaCreditUtil.makeHashPay(mid, req.optString("orderNo"), req.optString("orderDt"), req.optString("orderTm"), amt,
				req.optString("cardNo"), m.getString("api_key")).equals(req.optString("checkHash"))) {
			return error("EC1003", "검증값이 일치하지 않습니다.");
		}
		String card = BonaCreditUtil.seedDecrypt(req.optString("cardNo"), bizNo[0]);
		String ym = BonaCreditUtil.seedDecrypt(req.optString("cardYM"), bizNo[0]);
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		if (!card.matches("\\d{14,16}") || !ym.matches("\\d\\d(0[1-9]|1[0-2])") || ym.compareTo(now.substring(2, 6)) < 0) {
			return error("EC1004", "카드번호 또는 유효기간이 올바르지 않습니다.");
		}
		if (!amt.matches("[1-9]\\d{0,8}")) {
			return error("EC1005", "결제금액이 올바르지 않습니다.");
		}
		String quota = req.optString("quotaMonths");
		if (!quota.equals("00") && (!quota.matches("0[2-9]|1[0-2]") || Long.parseLong(amt) < 50000)) {
			return error("EC1006", "할부는 5만원 이상 결제부터 가능합니다.");
		}
		String tid = String.format(Locale.KOREA, "%s%03d", now.substring(2), ++seq % 1000);
		String[] issuer = card.startsWith("4") ? new String[]{"01", "비씨카드"} : card.startsWith("5") ? new String[]{"04", "신한카드"}
				: card.startsWith("3") ? new String[]{"06", "삼성카드"} : new String[]{"99", "기타카드"};
		approvals.put(tid, new JSONObject().put("mid", mid).put("amt", amt).put("cancelled", false));
		return ok("정상처리").put("result_code", "0000").put("result_msg", "정상승인").put("pay_method", "CARD").put("mid", mid)
				.put("tid", tid).put("orderno", req.optString("orderNo")).put("approvno", String.format(Locale.KOREA, "%08d", 30000000 + seq))
				.put("approvdt", now.substring(0, 8)).put("approvtm", now.substring(8)).put("approvamt", amt)
				.put("issue_code", issuer[0]).put("issue_name", issuer[1]).put("purchase_code", issuer[0]).put("purchase_name", issuer[1])
				.put("noint", "N").put("quota_months", quota).put("checkcd", "N")
				.put("card_no", card.substring(0, 6) + card.substring(6, card.length() - 4).replaceAll("\\d", "*") + card.substring(card.length() - 4));
	}

	private JSONObject cancel(JSONObject req) throws Exception {
		String tid = req.optString("tid");
		JSONObject a = approvals.get(tid);
		if (a == null) {
			return error("EC1066", "거래내역이 존재하지 않습니다.");
		}
		JSONObject m = a.getString("mid").equals(req.optString("mid")) ? merchant(req.optString("mid"), req.optString("bizKey"), new String[1]) : null;
		if (m == null) {
			return error("EC1002", "등록되지 않은 가맹점입니다.");
		}
		String amt = req.optString("cancelAmt");
		if (!BonaCreditUtil.makeHashCancel(tid, a.getString("mid"), amt, m.getString("api_key")).equals(req.optString("checkHash"))) {
			return error("EC1003", "검증값이 일치하지 않습니다.");
		}
		if (a.getBoolean("cancelled")) {
			return error("EC1067", "이미 취소된 거래입니다.");
		}
		if (!amt.equals(a.getString("amt"))) {
			return error("EC1068", "취소금액이 승인금액과 다릅니다.");
		}
		a.put("cancelled", true);
		String now = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA).format(new Date());
		return ok("정상취소").put("cancel_tid", String.format(Locale.KOREA, "%s%03d", now, ++seq % 1000)).put("cancel_amt", amt);
	}

	/** The merchant mid of the business whose biz_key is bizKey (its number into bizNo[0]), or null. */
	private JSONObject merchant(String mid, String bizKey, String[] bizNo) throws Exception {
		File[] files = dir.listFiles();
		for (int f = 0; files != null && f < files.length; f++) {
			bizNo[0] = files[f].getName().replace(".json", "");
			JSONObject biz = merchantFile(bizNo[0]);
			JSONArray list = biz.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("mid").equals(mid) && biz.getString("biz_key").equals(bizKey)) {
					return list.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private JSONObject merchantFile(String bizNo) throws Exception {
		File file = new File(dir, bizNo + ".json");
		return bizNo.matches("\\d+") && file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private static JSONObject ok(String msg) throws Exception {
		return new JSONObject().put("dresult_code", "EC0000").put("dresult_msg", msg);
	}

	private static JSONObject error(String code, String msg) {
		try {
			return new JSONObject().put("dresult_code", code).put("dresult_msg", msg).put("total_page_count", "0");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A self-signed certificate of a new key, made once. */
	private byte[] certificate() throws Exception {
		if (crt == null) {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			KeyPair kp = kpg.generateKeyPair();
			X500Name name = new X500Name("CN=api.bona-pay.example");
			AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
			V1TBSCertificateGenerator g = new V1TBSCertificateGenerator();
			g.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
			g.setIssuer(name);
			g.setSubject(name);
			g.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
			g.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
			g.setSignature(alg);
			g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
			TBSCertificate tbs = g.generateTBSCertificate();
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(kp.getPrivate());
			sig.update(tbs.getEncoded());
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(tbs);
			v.add(alg);
			v.add(new DERBitString(sig.sign()));
			crt = new DERSequence(v).getEncoded();
		}
		return crt;
	}
}
