/*
 * Stand-in for the liquor-card VAN (what BN_Bank talks to) and for KFTC (what ManagerBaseKFTC
 * talks to), with the bank accounts behind both. StubServer starts it; it runs on the host JVM,
 * on loopback: the VAN on the three Config.Ixtetec_VanPort_KT_* ports, KFTC on the next one (or the
 * system property kftc.port); the app finds them through the prefs Ixtetec_VanIp, KFTC_VanIp and
 * KFTC_VanPort.
 * A card account (its 104-character track, MS_DATA) opens with START_BALANCE; approved payments
 * lower it, except 외상 (JOB_FG 170), and a payment above the balance is refused by the bank.
 * VAN replies are fixed-width KSC5601 records, the layouts that util.IxteTecNet reads: a head
 * (job code 4, ERR_CD 4, ERR_MSG 32), then the job's fields (see the reply methods). A request it
 * can't serve gets the bare head. KFTC replies are key=value fields.
 */
package stub;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each of the four listener threads takes one request per connection, framed as a 4-byte
 * big-endian length followed by KSC5601 text whose fields are split on the 0x1F separator. The
 * reply goes back with the same framing, and the socket is then closed. Every handler runs while
 * holding the server's lock, so the account, approval and pending maps and seq are shared safely
 * by the VAN and KFTC ports. A KFTC payment takes two calls in order: T0 parks it in pending, and
 * T1 removes it, debits the account and records it. Unlike a real bank or VAN, every card account
 * starts at the same balance. Fees are fixed fractions of the total. Holder names, business
 * numbers and merchant deposit accounts are built from digits of the track, merchant ID or
 * terminal ID. CR always reports MiRestPrice 0.
 */
public class VanServer {

	public static final int PORT = Integer.parseInt(Config.Ixtetec_VanPort_KT_WR);
	public static final int KFTC_PORT = Integer.getInteger("kftc.port", PORT + 3);
	public static final long START_BALANCE = 1000000L;
	static final Charset KSC = Charset.forName("KSC5601");

	static class Account {
		String bankCd, accNo, name, bizNo;
		long balance = START_BALANCE;
	}

	static class Approval {
		String van = "", err, bankErr = "", jobFg = "", procNo = "", ctrNo = "", termId = "", termCount = "", mxId = "", date = "", time = "";
		String depBankCd = "", depAccNo = "", depName = "";
		long tot, supp, vat, grnt, retrv, csFee, mxFee;
		Account acc = new Account();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Approval> approvals = new LinkedHashMap<String, Approval>();
	private final Map<String, Approval> pending = new HashMap<String, Approval>();
	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private int seq;

	public static VanServer start() throws IOException {
		VanServer server = new VanServer();
		for (int i = 0; i < 3; i++)
			server.listen(PORT + i, false);
		server.listen(KFTC_PORT, true);
		return server;
	}

	/** Closes the ports; they are free again when it returns (a socket closes when its accept ends). */
	public void stop() throws IOException {
		for (ServerSocket socket : sockets)
			socket.close();
		for (Thread thread : threads) {
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	/** The balance of a card account, START_BALANCE for one never seen. */
	public synchronized long balance(String msData) {
		return account(msData).balance;
	}

	private void listen(int port, final boolean kftc) throws IOException {
		final ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		sockets.add(server);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						try {
							DataInputStream in = new DataInputStream(socket.getInputStream());
							byte[] request = new byte[in.readInt()];
							in.readFully(request);
							String[] f = new String(request, KSC).split("\u001F", -1);
							byte[] reply;
							synchronized (VanServer.this) {
								reply = kftc ? kftc(f) : van(f);
							}
							DataOutputStream out = new DataOutputStream(socket.getOutputStream());
							out.writeInt(reply.length);
							out.write(reply);
							out.flush();
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						// closed, or a client gone
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		threads.add(thread);
	}

	// ============================================================================================
	// VAN: f = job, system ID, bank code, key, then the BN_Bank call's arguments
	// ============================================================================================

	byte[] van(String[] f) {
		String job = f[0], bankCd = f[2];
		try {
			if (job.equals("2101")) {
				String pay = f[12];
				Approval a = pay(f[4], f[5], f[6], f[13], bankCd, Long.parseLong(f[9]), Long.parseLong(f[10]), Long.parseLong(f[11]), 0, 0,
						pay.equals("2") ? "150" : pay.equals("3") ? "170" : pay.equals("4") ? "400" : "100");
				return reply2100(a, false);
			}
			if (job.equals("D101") || job.equals("D151") || job.equals("D171")) {
				Approval a = pay(f[4], f[5].trim(), f[6], f[15], bankCd, Long.parseLong(f[13]), Long.parseLong(f[9]), Long.parseLong(f[10]),
						Long.parseLong(f[11]), Long.parseLong(f[12]), job.substring(1, 3) + "0");
				return reply2100(a, true);
			}
			if (job.equals("4700")) {
				for (Approval a : approvals.values())
					if (a.ctrNo.equals(f[5]) && a.tot == Long.parseLong(f[6])) {
						a.retrv = Long.parseLong(f[11]);
						a.grnt = Long.parseLong(f[12]);
						return head("4700", "0000", "정상처리").s(a.ctrNo, 12).bytes();
					}
				return head("4700", "8004", "원거래가 없습니다").bytes();
			}
			if (job.equals("5101") || job.equals("D301")) {
				boolean dgb = job.equals("D301");
				String ms = f[dgb ? 5 : 6], ic = f[dgb ? 7 : 9];
				String err = check(f[4], ms, ic, 1);
				long bal = err == null ? account(ms).balance : 0;
				W w = head(dgb ? "0310" : "5100", err == null ? "0000" : err.substring(0, 4), err == null ? "정상처리" : err.substring(5));
				w.s(err == null ? (dgb ? "0000" : "000") : "", 4);
				if (dgb)
					return w.n(bal, 13).s(err == null ? number() : "", 12).bytes();
				return w.s(err == null ? number() : "", 12).n(bal, 13).n(0, 13).bytes();
			}
			if (job.equals("4400"))
				return reply4400(f[4], f[8]);
			if (job.equals("5400")) {
				Approval a = approvals.get(f[6]);
				if (a == null || !a.van.equals("VAN") || !a.termId.equals(f[4]))
					return reply5400(new Approval(), "8004 원거래가 없습니다");
				return reply5400(a, null);
			}
		} catch (RuntimeException e) {
			// a request that doesn't parse
		}
		return head(job.length() == 4 ? job : "9999", "9999", "처리할 수 없는 전문입니다").bytes();
	}

	/** Null when the request can be served, else "CODE message". */
	String check(String termId, String ms, String ic, long tot) {
		if (termId.trim().equals(""))
			return "8002 단말기 정보 오류";
		if (ms.length() != 104 || !ms.startsWith("0159") || ic.trim().equals(""))
			return "8001 카드정보 오류";
		if (tot <= 0)
			return "8003 금액 오류";
		return null;
	}

	/** Approves a payment and keeps it, or refuses it: err "CODE message" (the VAN's), bankErr (the bank's). */
	Approval pay(String termId, String mxId, String ms, String ic, String bankCd, long tot, long supp, long vat, long grnt, long retrv, String jobFg) {
		Approval a = new Approval();
		a.van = "VAN";
		a.termId = termId;
		a.mxId = mxId;
		a.jobFg = jobFg;
		a.tot = tot;
		a.supp = supp;
		a.vat = vat;
		a.grnt = grnt;
		a.retrv = retrv;
		a.depBankCd = bankCd;
		a.depAccNo = "1005" + digits(mxId, 9);
		a.depName = "가맹점" + mxId;
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		a.date = now.substring(0, 8);
		a.time = now.substring(8);
		a.err = check(termId, ms, ic, tot);
		if (a.err != null)
			return a;
		a.acc = account(ms);
		if (!jobFg.equals("170") && a.acc.balance < tot) {
			a.bankErr = "051";
			a.err = "0000 잔액이 부족합니다";
			return a;
		}
		if (!jobFg.equals("170"))
			a.acc.balance -= tot;
		a.procNo = number();
		a.ctrNo = "C" + a.procNo.substring(1);
		a.termCount = String.format("%06d", seq);
		a.csFee = tot * 2 / 1000;
		a.mxFee = tot / 1000;
		approvals.put(a.procNo, a);
		return a;
	}

	/** 2100 (V2101) or 0210 (VD101/151/171, the DGB layout) reply. */
	byte[] reply2100(Approval a, boolean dgb) {
		String errCd = a.err == null ? "0000" : a.err.substring(0, 4);
		String bankErr = a.err == null ? "000" : a.bankErr;
		if (dgb && !bankErr.equals(""))
			bankErr = "0" + bankErr;
		W w = head(dgb ? "0210" : "2100", errCd, a.err == null ? "정상처리" : a.err.substring(5)).s(bankErr, 4).s(dgb ? "2" : "1", 1).s(a.jobFg, 3);
		if (dgb)
			w.s(a.mxId, 11).s(a.termId, 10);
		else
			w.s(a.mxId, 12).s(a.termId, 10).s(a.termCount, 6).s("1500-0000", 13);
		w.s(a.procNo, 12).s(a.ctrNo, 12).s(a.date, 8).s(a.time, 6)
				.s(a.acc.bankCd, 2).s(bankName(a.acc.bankCd), 20).s(a.acc.name, 30).s(a.acc.accNo, 16).s(a.acc.bizNo, 10)
				.s(a.depBankCd, 2).s(bankName(a.depBankCd), 20).s(a.depAccNo, 16);
		return (dgb ? w.n(a.csFee + a.mxFee, 10) : w.n(a.csFee, 10).n(a.mxFee, 10)).bytes();
	}

	/** 4400: the terminal's approvals of the date, summed. BANK_ERR_CD is blank: no bank answers a VAN sum. */
	byte[] reply4400(String termId, String date) {
		long[] t = new long[16];
		for (Approval a : approvals.values()) {
			if (!a.van.equals("VAN") || !a.termId.equals(termId) || !a.date.equals(date))
				continue;
			int k = a.jobFg.equals("150") ? 2 : a.jobFg.equals("170") ? 3 : 1;
			t[0] += a.supp;
			t[1] += a.vat;
			t[2] += a.grnt;
			t[3] += a.retrv;
			t[4]++;
			t[5] += a.tot;
			t[4 + 2 * k]++;
			t[5 + 2 * k] += a.tot;
			t[12] += a.csFee + a.mxFee;
			t[13] += k == 3 ? 0 : a.tot - a.csFee - a.mxFee;
		}
		W w = head("4400", "0000", "정상처리").s("", 3).s("000", 3);
		int[] widths = {12, 12, 12, 12, 6, 12, 6, 12, 6, 12, 6, 12, 12, 12, 6, 12};
		for (int i = 0; i < widths.length; i++)
			w.n(t[i], widths[i]);
		return w.bytes();
	}

	/** 5400: an approval again. */
	byte[] reply5400(Approval a, String err) {
		W w = head("5400", err == null ? "0000" : err.substring(0, 4), err == null ? "정상처리" : err.substring(5)).s(err == null ? "000" : "", 4)
				.s(a.termId, 10).s(a.jobFg, 3).s(a.date, 8).s(a.time, 6).s(a.procNo, 12)
				.s(bankName(a.acc.bankCd), 20).s(a.acc.name, 30).s(a.acc.accNo, 16)
				.s(bankName(a.depBankCd), 20).s(a.depName, 30).s(a.depAccNo, 16);
		return w.n(a.supp, 12).n(a.vat, 12).n(a.tot, 12).n(a.mxFee, 10).n(a.csFee, 10).bytes();
	}

	// ============================================================================================
	// KFTC: f = kind, then the Info's request fields; the reply is key=value fields
	// ============================================================================================

	byte[] kftc(String[] f) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String kind = f[0];
		if (kind.equals("T0")) {
			// seq, TERM_ID, MS_DATA, CSN, card random, term random, enc, key version, PWD, sum, supp, vat, grnt, retrv, tot
			String err = f[9].trim().equals("") ? "8005 가맹점 비밀번호 오류" : check(f[2], f[3], f[4] + f[7], Long.parseLong(f[15]));
			if (err == null) {
				Approval a = new Approval();
				a.van = "KFTC";
				a.termId = f[2];
				a.termCount = f[1];
				a.tot = Long.parseLong(f[15]);
				a.supp = Long.parseLong(f[11]);
				a.vat = Long.parseLong(f[12]);
				a.grnt = Long.parseLong(f[13]);
				a.retrv = Long.parseLong(f[14]);
				a.jobFg = "30";
				a.acc = account(f[3]);
				a.procNo = number();
				String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				a.date = now.substring(0, 8);
				a.time = now.substring(8);
				a.depBankCd = "11";
				a.depAccNo = "3010" + digits(a.termId, 9);
				a.depName = "가맹점" + a.termId;
				pending.put(a.procNo, a);
				r.put("BankOperNo", a.procNo);
				r.put("TeleTime", a.date + a.time);
			}
			result(r, err);
		} else if (kind.equals("T1")) {
			// seq, TERM_ID, bank operation number of Transfer0
			Approval a = pending.remove(f[3]);
			String err = a == null || !a.termId.equals(f[2]) ? "8004 원거래가 없습니다" : a.acc.balance < a.tot ? "051 잔액이 부족합니다" : null;
			if (err == null) {
				a.acc.balance -= a.tot;
				a.mxFee = a.tot * 3 / 1000;
				approvals.put(a.procNo, a);
				r.put("TermSeqNo", f[1]);
				r.put("TerminalID", a.termId);
				r.put("PriceFees", "" + a.mxFee);
				transferNames(r, a);
				r.put("ChulCorpNo", a.acc.bizNo);
			}
			result(r, err);
		} else if (kind.equals("CR")) {
			// seq, TERM_ID, MS_DATA, CSN, card random, term random, enc, key version
			String err = check(f[2], f[3], f[4] + f[7], 1);
			if (err == null) {
				r.put("RestPrice", "" + account(f[3]).balance);
				r.put("MiRestPrice", "0");
				r.put("BankOperNo", number());
			}
			result(r, err);
		} else if (kind.equals("TR")) {
			// seq, TERM_ID, original date and time, bank operation number
			Approval a = approvals.get(f[4]);
			boolean found = a != null && a.van.equals("KFTC") && a.termId.equals(f[2]) && (a.date + a.time).equals(f[3]);
			if (found) {
				r.put("PriceSupply", "" + a.supp);
				r.put("PriceVat", "" + a.vat);
				r.put("PriceChul", "" + a.tot);
				r.put("PriceFees", "" + a.mxFee);
				transferNames(r, a);
			}
			result(r, found ? null : "8004 원거래가 없습니다");
		} else {
			result(r, "999 처리할 수 없는 전문입니다");
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : r.entrySet())
			text.append(text.length() == 0 ? "" : "\u001F").append(e.getKey()).append('=').append(e.getValue());
		return text.toString().getBytes(KSC);
	}

	static void result(Map<String, String> r, String err) {
		r.put("ResCode", err == null ? "000" : err.substring(0, err.indexOf(' ')));
		r.put("ResMessage", err == null ? "정상처리" : err.substring(err.indexOf(' ') + 1));
	}

	static void transferNames(Map<String, String> r, Approval a) {
		r.put("DepositName", a.depName);
		r.put("DepositBank", bankName(a.depBankCd));
		r.put("DepositAccountNo", a.depAccNo);
		r.put("ChulName", a.acc.name);
		r.put("ChulBank", bankName(a.acc.bankCd));
		r.put("ChulAccountNo", a.acc.accNo);
	}

	// ============================================================================================
	// Accounts, numbers, the reply writer
	// ============================================================================================

	/** A card account: the track names the bank (characters 5-6) and the account (the digits from 8). */
	Account account(String ms) {
		Account acc = accounts.get(ms);
		if (acc == null) {
			acc = new Account();
			acc.bankCd = ms.substring(5, 7);
			acc.accNo = digits(ms.substring(8), 14);
			acc.name = "주류상회" + acc.accNo.substring(Math.max(0, acc.accNo.length() - 4));
			acc.bizNo = (digits(ms.substring(8), 10) + "0000000000").substring(0, 10);
			accounts.put(ms, acc);
		}
		return acc;
	}

	/** The leading digits of text, at most max. */
	static String digits(String text, int max) {
		int n = 0;
		while (n < text.length() && n < max && Character.isDigit(text.charAt(n)))
			n++;
		return text.substring(0, n);
	}

	/** A new 12-digit approval / processing number. */
	String number() {
		seq++;
		return new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%06d", seq);
	}

	/** The bank's name as the app names it (IxteTecUtil); "" for no code. */
	static String bankName(String code) {
		return code == null || code.equals("") ? "" : new IxteTecUtil().getBankName(code);
	}

	static W head(String job, String errCd, String errMsg) {
		return new W().s(job, 4).s(errCd, 4).s(errMsg, 32);
	}

	/** Fixed-width KSC5601 fields: text left-aligned and blank-padded, numbers zero-padded. */
	static class W {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		W s(String text, int len) {
			String t = text == null ? "" : text;
			byte[] b = t.getBytes(KSC);
			while (b.length > len) {
				t = t.substring(0, t.length() - 1);
				b = t.getBytes(KSC);
			}
			out.write(b, 0, b.length);
			for (int i = b.length; i < len; i++)
				out.write(' ');
			return this;
		}

		W n(long value, int len) {
			return s(String.format("%0" + len + "d", value), len);
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
