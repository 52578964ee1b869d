/*
 * Stand-in for the SP500 KCash result (com.bluebirdcorp.payment.kcash), not served anywhere:
 * a result code (0 = ok, else the card's status word) and the data.
 */
package com.bluebirdcorp.payment.kcash;

public class KCashData {

	private final int result;
	private final byte[] data;

	KCashData(int result, byte[] data) {
		this.result = result;
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public byte[] getData() {
		return data;
	}
}
