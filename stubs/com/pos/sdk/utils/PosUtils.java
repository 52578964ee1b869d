/*
 * Stand-in for the XPDA-A vendor SDK's helpers (com.pos.sdk.utils), not served anywhere:
 * hex text <-> bytes (upper-case hex) and a delay.
 */
package com.pos.sdk.utils;

/**
 * Hex text becomes bytes two digits at a time, and back in upper case; delayms re-sets the
 * interrupt flag if woken.
 */
public class PosUtils {

	public static byte[] hexStringToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	public static String bytesToHexString(byte[] b) {
		return bytesToHexString(b, 0, b.length);
	}

	public static String bytesToHexString(byte[] b, int off, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = off; i < off + len; i++)
			s.append(String.format("%02X", b[i]));
		return s.toString();
	}

	public static void delayms(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
