/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): sends the KFTC messages over TCP to
 * ip:port on a worker thread and answers through InterfaceManagerBaseKFTC on the main thread.
 * A message is one frame (4-byte length, KSC5601 text): its kind and request fields separated by
 * 0x1F; KFTC answers with key=value fields. Message.what: 7200 an answer came, 7201 Transfer0
 * answered "000", 7209 no answer or Transfer0 refused (the error is in the Info's error code).
 */
package com.ixtetec.kftc.Manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtetec.kftc.Data.InfoBaseKFTC;
import com.ixtetec.kftc.Data.InfoBaseKFTCCardRest;
import com.ixtetec.kftc.Data.InfoBaseKFTCTransfer0;
import com.ixtetec.kftc.Data.InfoBaseKFTCTransfer1;
import com.ixtetec.kftc.Data.InfoBaseKFTCTransferRest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class ManagerBaseKFTC {
	static final Charset KSC = Charset.forName("KSC5601");

	public interface InterfaceManagerBaseKFTC {
		void KFTC_CompleteRegister(Message msg);
		void KFTC_CompleteCardRest(Message msg);
		void KFTC_CompleteTransferRest(Message msg);
		void KFTC_CompleteTransfer0(Message msg);
		void KFTC_CompleteTransfer1(Message msg);
		void KFTC_Progress(String message);
	}

	final InterfaceManagerBaseKFTC listener;
	final Handler main = new Handler(Looper.getMainLooper());

	public ManagerBaseKFTC(InterfaceManagerBaseKFTC listener) {
		this.listener = listener;
	}

	/** Transfer0, then (when it answered "000") Transfer1 for its bank operation number; Transfer1's callback always follows. */
	public void SetRequestTranfser(final InfoBaseKFTCTransfer0 t0, final InfoBaseKFTCTransfer1 t1, final String ip, final int port, Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = send(t0, ip, port) && "000".equals(t0.GetStrResultResCode());
				if (t0.errorCode == null && !ok) {
					t0.errorCode = t0.GetStrResultResCode();
					t0.errorMsg = t0.GetStrResultResMessage();
				}
				answer(0, ok ? 7201 : 7209);
				if (ok) {
					t1.request.add(t0.GetStrRequestTerminalID());
					t1.request.add(t0.GetStrResultBankOperNo());
				}
				answer(1, ok && send(t1, ip, port) ? 7200 : 7209);
			}
		}).start();
	}

	public void SetRequestCardRest(final InfoBaseKFTCCardRest info, final String ip, final int port, Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				answer(2, send(info, ip, port) ? 7200 : 7209);
			}
		}).start();
	}

	public void SetRequestTranfserRest(final InfoBaseKFTCTransferRest info, final String ip, final int port, Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				answer(3, send(info, ip, port) ? 7200 : 7209);
			}
		}).start();
	}

	/** One exchange; false with the Info's error set when KFTC could not be reached. */
	boolean send(InfoBaseKFTC info, String ip, int port) {
		progress("금융결제원 전문 송신 중...");
		try {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(ip, port), 30000);
				socket.setSoTimeout(60000);
				byte[] request = String.join("\u001F", info.request).getBytes(KSC);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeInt(request.length);
				out.write(request);
				out.flush();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] reply = new byte[in.readInt()];
				in.readFully(reply);
				for (String field : new String(reply, KSC).split("\u001F")) {
					int eq = field.indexOf('=');
					info.result.put(field.substring(0, eq), field.substring(eq + 1));
				}
			} finally {
				socket.close();
			}
			return true;
		} catch (Exception e) {
			info.errorCode = "E001";
			info.errorMsg = "금융결제원 통신 오류 : " + e.getMessage();
			return false;
		}
	}

	void progress(final String text) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.KFTC_Progress(text);
			}
		});
	}

	void answer(final int kind, final int what) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = what;
				if (kind == 0)
					listener.KFTC_CompleteTransfer0(msg);
				else if (kind == 1)
					listener.KFTC_CompleteTransfer1(msg);
				else if (kind == 2)
					listener.KFTC_CompleteCardRest(msg);
				else
					listener.KFTC_CompleteTransferRest(msg);
			}
		});
	}
}
