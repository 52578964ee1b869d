/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): the balance inquiry of a card account.
 */
package com.ixtetec.kftc.Data;

public class InfoBaseKFTCCardRest extends InfoBaseKFTC {
	public InfoBaseKFTCCardRest(String seq, String termId, String msData, String csn, String cardRandom, String termRandom, String encData, String keyVersion) {
		super("CR", seq, termId, msData, csn, cardRandom, termRandom, encData, keyVersion);
	}

	public String GetStrResultRestPrice() { return r("RestPrice"); }
	public String GetStrResultMiRestPrice() { return r("MiRestPrice"); }
	public String GetStrResultBankOperNo() { return r("BankOperNo"); }
}
