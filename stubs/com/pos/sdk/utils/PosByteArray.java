/*
 * Stand-in for the XPDA-A vendor SDK's byte buffer (com.pos.sdk.utils), not served anywhere:
 * buffer holds exactly the bytes received (null when none), len their count.
 */
package com.pos.sdk.utils;

/**
 * Carries a byte array and its count as two public fields.
 */
public class PosByteArray {

	public byte[] buffer;
	public int len;
}
