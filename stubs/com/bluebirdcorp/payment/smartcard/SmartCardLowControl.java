/*
 * Stand-in for the SP500 smart card slot control (com.bluebirdcorp.payment.smartcard), not served
 * anywhere: slot 0 holds stub.IcCard's card. Status 1 = card present, 0 = slot empty.
 * initialize answers initResult: 0 (ready) unless a test sets an error code.
 */
package com.bluebirdcorp.payment.smartcard;

import android.content.Context;

import com.bluebirdcorp.payment.smartcard.data.SmartCardData;

import stub.IcCard;

public class SmartCardLowControl {

	public static volatile int initResult = 0;

	public SmartCardLowControl(Context context) {
	}

	public int initialize(int slot) {
		return initResult;
	}

	public int deInitialize(int slot) {
		return 0;
	}

	public Status getStatus(int slot) {
		return new Status(IcCard.inserted() != null ? 1 : 0);
	}

	public SmartCardData powerUp(int slot) {
		IcCard card = IcCard.inserted();
		if (card == null)
			return new SmartCardData(-1);
		card.reset();
		return new SmartCardData(0);
	}

	public static class Status {

		private final int status;

		Status(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}
}
