/*
 * Stand-in for the XPDA-A vendor SDK's card reader manager (com.pos.sdk.cardreader), not served
 * anywhere: the terminal has one IC reader, on the card slot that stub.IcCard fills.
 */
package com.pos.sdk.cardreader;

import android.content.Context;

public class PosCardReaderManager {

	private static final PosCardReaderManager DEFAULT = new PosCardReaderManager();
	private final PosIccCardReader iccReader = new PosIccCardReader();

	public static PosCardReaderManager getDefault(Context context) {
		return DEFAULT;
	}

	public PosIccCardReader getIccCardReader() {
		return iccReader;
	}
}
