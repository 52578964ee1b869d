/*
 * Stand-in for the VAN client library (com.micesoft): BN_Bank sends the liquor-card requests to
 * the VAN at setIp/setPort over TCP and answers through the OnResponseListener on the main thread.
 * A request is one frame (4-byte length, then KSC5601 text): the job code, the system ID, the bank
 * code (PDAInfo) and the key, then the call's arguments, all separated by 0x1F. The VAN's reply
 * frame goes to callBackResponse; a bare 40-byte reply (job code, error code, message) is the VAN's
 * refusal and goes to callBackFail, as does the library's own error text when the VAN can't be
 * reached.
 */
package com.micesoft.bonavan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class BN_Bank {
	static final Charset KSC = Charset.forName("KSC5601");
	static final int HEAD_LEN = 40;

	static OnResponseListener listener;
	static int readTimeOut = 65000, timeOut = 65000;
	static String ip = "", port = "", systemId = "", keyData = "";

	public static void setOnResponseListener(Context context, OnResponseListener responseListener) { listener = responseListener; }
	public static void setReadTimeOut(int ms) { readTimeOut = ms; }
	public static void setTimeOut(int ms) { timeOut = ms; }
	public static void setIp(String vanIp) { ip = vanIp; }
	public static void setPort(String vanPort) { port = vanPort; }
	public static void setSystemId(String id) { systemId = id; }
	public static void setKeyData(String key) { keyData = key; }

	/** Payment. payType: 0/1 대금, 2 현금, 3 외상, 4 외상수금. */
	public static void bnV2101(String termId, String mxId, String msData, String pwd, String mk, long totAmt, long suppAmt, long vatAmt, int payType, String icData) {
		send("2101", termId, mxId, msData, pwd, mk, totAmt, suppAmt, vatAmt, payType, icData);
	}

	/** DGB payment (대금). */
	public static void bnVD101(String termId, String mxId, String msData, String pwd, String custNo, String suppAmt, String vatAmt, String grntAmt, String retrvAmt, String totAmt, String flag, String icData) {
		send("D101", termId, mxId, msData, pwd, custNo, suppAmt, vatAmt, grntAmt, retrvAmt, totAmt, flag, icData);
	}

	/** DGB payment (현금). */
	public static void bnVD151(String termId, String mxId, String msData, String pwd, String custNo, String suppAmt, String vatAmt, String grntAmt, String retrvAmt, String totAmt, String flag, String icData) {
		send("D151", termId, mxId, msData, pwd, custNo, suppAmt, vatAmt, grntAmt, retrvAmt, totAmt, flag, icData);
	}

	/** DGB payment (외상). */
	public static void bnVD171(String termId, String mxId, String msData, String pwd, String custNo, String suppAmt, String vatAmt, String grntAmt, String retrvAmt, String totAmt, String flag, String icData) {
		send("D171", termId, mxId, msData, pwd, custNo, suppAmt, vatAmt, grntAmt, retrvAmt, totAmt, flag, icData);
	}

	/** Completes an approved payment (CTR_NO) with the buyer and the amounts; items: 10 × (name, amount, quantity). */
	public static void bnV4700(String kind, String ctrNo, long totAmt, long suppAmt, long vatAmt, String bizNo, String name, long retrvAmt, long grntAmt, long feeAmt, String mxId, Object... items) {
		Object[] fields = {kind, ctrNo, totAmt, suppAmt, vatAmt, bizNo, name, retrvAmt, grntAmt, feeAmt, mxId};
		Object[] all = new Object[fields.length + items.length];
		System.arraycopy(fields, 0, all, 0, fields.length);
		System.arraycopy(items, 0, all, fields.length, items.length);
		send("4700", all);
	}

	/** Balance. */
	public static void bnV5101(String termId, String mxId, String msData, String pwd, String mk, String icData) {
		send("5101", termId, mxId, msData, pwd, mk, icData);
	}

	/** DGB balance. */
	public static void bnVD301(String termId, String msData, String pwd, String icData) {
		send("D301", termId, msData, pwd, icData);
	}

	/** Daily settlement of a terminal for a date (yyyyMMdd). */
	public static void bnV4400(String termId, String mxId, String termSn, String bizNo, String date) {
		send("4400", termId, mxId, termSn, bizNo, date);
	}

	/** Re-query of an approval. */
	public static void bnV5400(String termId, String mxId, String bankProcNo, String mk) {
		send("5400", termId, mxId, bankProcNo, mk);
	}

	static void send(String job, Object... fields) {
		final OnResponseListener target = listener;
		StringBuilder text = new StringBuilder(job).append('\u001F').append(systemId).append('\u001F')
				.append(PDAInfo.getBank_code()).append('\u001F').append(keyData);
		for (Object field : fields)
			text.append('\u001F').append(field);
		final byte[] request = text.toString().getBytes(KSC);
		final String host = ip, vanPort = port;
		final int connectMs = timeOut, readMs = readTimeOut;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] reply;
				boolean ok;
				try {
					if (host == null || host.equals(""))
						throw new IllegalStateException("IP 미설정");
					Socket socket = new Socket();
					try {
						socket.connect(new InetSocketAddress(host, Integer.parseInt(vanPort)), connectMs);
						socket.setSoTimeout(readMs);
						DataOutputStream out = new DataOutputStream(socket.getOutputStream());
						out.writeInt(request.length);
						out.write(request);
						out.flush();
						DataInputStream in = new DataInputStream(socket.getInputStream());
						reply = new byte[in.readInt()];
						in.readFully(reply);
					} finally {
						socket.close();
					}
					ok = reply.length > HEAD_LEN;
				} catch (Exception e) {
					reply = ("VAN 통신 오류 : " + e.getMessage()).getBytes(KSC);
					ok = false;
				}
				final byte[] data = reply;
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success)
							target.callBackResponse(data);
						else
							target.callBackFail(data);
					}
				});
			}
		}).start();
	}
}
