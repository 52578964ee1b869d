/*
 * Stand-in for the VAN client library (com.micesoft): the terminal's settings that go into the
 * header of every BN_Bank request; here the two-digit code of the bank the VAN routes to.
 */
package com.micesoft.info;

public class PDAInfo {
	static String bank_code = "";

	public static void setBank_code(String code) {
		bank_code = code;
	}

	public static String getBank_code() {
		return bank_code;
	}
}
