/*
 * Encrypts and decrypts PG fields, builds check hashes and keeps the PG certificate file current.
 * seedEncrypt and seedDecrypt share seed, which derives a 16-byte key from the business number
 * through sha256; the two hash methods share sha256 and hex. crtUpdateCheck makes blocking HTTP
 * calls through get and reports only by Handler messages.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The PG's security: SEED (PKCS7 padding, Base64 text) keyed from the business number, the SHA-256
 * check hashes of pay and cancel, and the PG's CA certificate kept in the app's files.
 */
public class BonaCreditUtil {

	/**
	 * get appends this path to Activity_Base.BASE_URL_PG; the version text is at CRT_PATH +
	 * "version" and the certificate file under its own name beside it.
	 */
	static final String CRT_PATH = "api/pki/liqr/crt/";

	public static String seedEncrypt(String plain, String bizNo) {
		// plain is encoded as UTF-8 first and the cipher bytes become Base64 without line breaks,
		// so the result is one line; a null plain or bizNo throws NullPointerException.
		return Base64.encodeToString(seed(true, plain.getBytes(StandardCharsets.UTF_8), bizNo), Base64.NO_WRAP);
	}

	/** The plain text, or "" when enc is not a SEED text of bizNo. */
	public static String seedDecrypt(String enc, String bizNo) {
		try {
			// Malformed Base64 makes Base64.decode throw IllegalArgumentException, and seed throws
			// the same on a bad block or padding; both are RuntimeExceptions and end in "".
			return new String(seed(false, Base64.decode(enc, Base64.NO_WRAP), bizNo), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static byte[] seed(boolean encrypt, byte[] in, String bizNo) {
		// PaddedBufferedBlockCipher uses PKCS7 padding by default and SEED works on 16-byte
		// blocks, so a 5-byte input encrypts to 16 bytes and a 16-byte input to 32.
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		// SEED takes a 128-bit key, so only the first 16 of the 32 SHA-256 bytes of bizNo are
		// used; the same bizNo always gives the same key.
		cipher.init(encrypt, new KeyParameter(Arrays.copyOf(sha256(bizNo), 16)));
		// getOutputSize is an upper bound; decryption strips padding, so the result is trimmed to
		// the n bytes actually written.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		try {
			// doFinal writes the padded last block when encrypting, and when decrypting fails on
			// input that is not whole blocks or on invalid padding; that checked exception is
			// rethrown unchecked.
			n += cipher.doFinal(out, n);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return Arrays.copyOf(out, n);
	}

	public static String makeHashPay(String mid, String orderNo, String orderDt, String orderTm, String amt, String encCardNo, String secret) {
		// Values are joined with no separator, so the order is part of the hash and boundaries are
		// not: mid "A1" with orderNo "23" hashes the same as mid "A" with orderNo "123".
		return hex(sha256(mid + orderNo + orderDt + orderTm + amt + encCardNo + secret));
	}

	public static String makeHashCancel(String tid, String mid, String amt, String secret) {
		// Same scheme as makeHashPay: plain concatenation in this order, with the secret last.
		return hex(sha256(tid + mid + amt + secret));
	}

	private static byte[] sha256(String text) {
		try {
			// SHA-256 is an algorithm every Java platform must provide, so the catch is not
			// expected to run; any failure is rethrown as IllegalStateException.
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x prints the byte's low 8 bits with a leading zero, so byte -1 becomes "ff" and
			// 10 becomes "0a"; a 32-byte digest gives 64 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Asks the PG for its certificate version and keeps getFilesDir()/api_bona_pay_com_<ver>.crt:
	 * 6601 with the version when the file was there, 6602 when it was fetched now, 6603 on failure.
	 * Runs on a worker thread.
	 */
	public static void crtUpdateCheck(Context context, Handler handler) {
		try {
			OkHttpClient client = new OkHttpClient();
			// The version text is trimmed so a trailing newline or space does not end up in the
			// file name.
			String ver = new String(get(client, CRT_PATH + "version"), StandardCharsets.UTF_8).trim();
			File crt = new File(context.getFilesDir(), "api_bona_pay_com_" + ver + ".crt");
			// The cached file counts only when the version text is non-empty and a file of that
			// exact name exists; a new version gives a new name, which misses and is fetched.
			if (ver.length() > 0 && crt.isFile()) {
				handler.obtainMessage(6601, ver).sendToTarget();
				return;
			}
			// The download path reuses the local file name, so the file has to be served as
			// api_bona_pay_com_<ver>.crt under CRT_PATH.
			byte[] body = get(client, CRT_PATH + crt.getName());
			FileOutputStream out = new FileOutputStream(crt);
			out.write(body);
			out.close();
			handler.obtainMessage(6602, ver).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-success status thrown by get, ends in 6603 with no
			// version attached.
			handler.sendEmptyMessage(6603);
		}
	}

	private static byte[] get(OkHttpClient client, String path) throws Exception {
		// execute blocks the calling thread until the response arrives, which is why
		// crtUpdateCheck has to run off the main thread.
		Response response = client.newCall(new Request.Builder().url(Activity_Base.BASE_URL_PG + path).build()).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IllegalStateException("HTTP " + response.code() + " " + path);
			}
			return response.body().bytes();
		} finally {
			// Closing in finally releases the connection both when the status check throws and
			// after the body is read.
			response.close();
		}
	}
}
