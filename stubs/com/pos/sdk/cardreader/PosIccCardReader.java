/*
 * Stand-in for the XPDA-A vendor SDK's IC card reader (com.pos.sdk.cardreader), not served
 * anywhere. It talks to the card in the slot (stub.IcCard): 0 = done, -1 = reader closed or no
 * card. transmitApdu splits the card's answer into data (rsp, null when none) and status word (sw).
 */
package com.pos.sdk.cardreader;

import com.pos.sdk.utils.PosByteArray;

import java.util.Arrays;

import stub.IcCard;

public class PosIccCardReader {

	private boolean opened;
	private IcCard card; // powered by reset
	private String atr;

	public synchronized int open() {
		opened = true;
		return 0;
	}

	public synchronized int close() {
		opened = false;
		card = null;
		return 0;
	}

	public synchronized int detect() {
		return opened && IcCard.inserted() != null ? 0 : -1;
	}

	public synchronized int reset() {
		card = opened ? IcCard.inserted() : null;
		if (card == null)
			return -1;
		atr = card.reset();
		return 0;
	}

	public synchronized PosCardReaderInfo getCardReaderInfo() {
		return card == null ? null : new PosCardReaderInfo(atr);
	}

	public synchronized int transmitApdu(byte[] apdu, PosByteArray rsp, PosByteArray sw) {
		if (card == null || card != IcCard.inserted())
			return -1;
		byte[] answer = card.apdu(apdu);
		rsp.len = answer.length - 2;
		rsp.buffer = rsp.len > 0 ? Arrays.copyOf(answer, rsp.len) : null;
		sw.buffer = Arrays.copyOfRange(answer, rsp.len, answer.length);
		sw.len = 2;
		return 0;
	}
}
