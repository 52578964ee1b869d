/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): the first transfer message, the inquiry
 * that names the card, the terminal and the amounts; KFTC answers with a bank operation number and
 * its time.
 */
package com.ixtetec.kftc.Data;

public class InfoBaseKFTCTransfer0 extends InfoBaseKFTC {
	public InfoBaseKFTCTransfer0(String seq, String termId, String msData, String csn, String cardRandom, String termRandom, String encData, String keyVersion, String password) {
		super("T0", seq, termId, msData, csn, cardRandom, termRandom, encData, keyVersion, password);
	}

	public void SetInfoPayment(long sumAmt, long suppAmt, long vatAmt, long grntAmt, long retrvAmt, long totAmt) {
		for (long amt : new long[]{sumAmt, suppAmt, vatAmt, grntAmt, retrvAmt, totAmt})
			request.add("" + amt);
	}

	public String GetStrRequestTerminalID() { return request.get(2); }
	public String GetStrResultBankOperNo() { return r("BankOperNo"); }
	/** yyyyMMddHHmmss */
	public String GetStrResultTeleTime() { return r("TeleTime"); }
}
