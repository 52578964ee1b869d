/*
 * Stand-in for the SP500 KCash manager (com.bluebirdcorp.payment.kcash, the system service
 * "bluebird_kcash"), not served anywhere. It works on the card in the slot (stub.IcCard):
 * select/read 0 = ok, -1 = no card; track 3 of an account is "3" + its track text; the serial in
 * ASCII; verifyPin 0 or the card's status word (63Cx, 6984). encipher makes the terminal random
 * and answers card random + cryptogram (32 bytes) or the card's status word; getFinalData is the
 * text of the last encipher: 3-digit account number, card random, terminal random, cryptogram
 * (hex, 32 each), serial, "0" up to char 131, key version.
 * A test may set trackUnreadable: getTrack3 then answers an error with no data.
 */
package com.bluebirdcorp.payment.kcash;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import stub.IcCard;

public class KCashManager {

	private IcCard card;
	private int account = -1;
	private String finalData;
	public static volatile boolean trackUnreadable;

	public synchronized int select() {
		card = IcCard.inserted();
		return card == null ? -1 : 0;
	}

	public synchronized int read() {
		return card != null && card == IcCard.inserted() ? 0 : -1;
	}

	public synchronized int getNumberOfAccount() {
		return card.tracks.length;
	}

	public synchronized KCashData getTrack3(int index) {
		if (trackUnreadable)
			return new KCashData(-1, null);
		return new KCashData(0, ("3" + card.tracks[index]).getBytes(StandardCharsets.US_ASCII));
	}

	public synchronized KCashData getCardSerialNumber() {
		return new KCashData(0, card.serial.getBytes(StandardCharsets.US_ASCII));
	}

	public synchronized int verifyPin(byte[] pin) {
		int sw = card.verifyPin(new String(pin, StandardCharsets.US_ASCII));
		return sw == 0x9000 ? 0 : sw;
	}

	public synchronized KCashData encipher(int index, int mode, byte[] password) {
		if (index < 0 || index >= card.tracks.length)
			return new KCashData(0x6A83, null);
		byte[] termRandom = new byte[16];
		new SecureRandom().nextBytes(termRandom);
		byte[] answer = card.encipher(termRandom, new String(password, StandardCharsets.US_ASCII));
		if (answer.length == 2)
			return new KCashData((answer[0] & 0xFF) << 8 | answer[1] & 0xFF, null);
		byte[] data = Arrays.copyOf(answer, 32);
		StringBuilder s = new StringBuilder(String.format("%03d", index + 1))
				.append(IcCard.hex(Arrays.copyOf(data, 16))).append(IcCard.hex(termRandom))
				.append(IcCard.hex(Arrays.copyOfRange(data, 16, 32))).append(card.serial);
		while (s.length() < 131)
			s.append('0');
		account = index;
		finalData = s.append(IcCard.KEY_VERSION).toString();
		return new KCashData(0, data);
	}

	public synchronized KCashData getFinalData(int index) {
		return index == account ? new KCashData(0, finalData.getBytes(StandardCharsets.US_ASCII)) : new KCashData(0x6985, null);
	}
}
