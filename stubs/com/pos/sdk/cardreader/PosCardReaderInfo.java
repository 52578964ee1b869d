/*
 * Stand-in for the XPDA-A vendor SDK's card reader info (com.pos.sdk.cardreader), not served
 * anywhere: the slot and the card's answer to reset.
 */
package com.pos.sdk.cardreader;

public class PosCardReaderInfo {

	private final String atr;

	PosCardReaderInfo(String atr) {
		this.atr = atr;
	}

	@Override
	public String toString() {
		return "PosCardReaderInfo{slot=ICC, atr=" + atr + "}";
	}
}
