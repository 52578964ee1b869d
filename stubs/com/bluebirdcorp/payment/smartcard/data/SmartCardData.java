/*
 * Stand-in for the SP500 smart card result (com.bluebirdcorp.payment.smartcard.data), not served
 * anywhere: 0 = ok, -1 = no card.
 */
package com.bluebirdcorp.payment.smartcard.data;

public class SmartCardData {

	private final int result;

	public SmartCardData(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
