/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): the inquiry of an earlier transfer, by
 * its time (yyyyMMddHHmmss) and bank operation number.
 */
package com.ixtetec.kftc.Data;

public class InfoBaseKFTCTransferRest extends InfoBaseKFTC {
	public InfoBaseKFTCTransferRest(String seq, String termId, String teleTime, String bankOperNo) {
		super("TR", seq, termId, teleTime, bankOperNo);
	}

	public String GetStrRequestTerminalID() { return request.get(2); }
	public String GetStrRequestTeleTime() { return request.get(3); }
	public String GetStrRequestBankOperNo() { return request.get(4); }
	public String GetStrResultPriceSupply() { return r("PriceSupply"); }
	public String GetStrResultPriceVat() { return r("PriceVat"); }
	public String GetStrResultPriceChul() { return r("PriceChul"); }
	public String GetStrResultPriceFees() { return r("PriceFees"); }
	public String GetStrResultChulBank() { return r("ChulBank"); }
	public String GetStrResultChulName() { return r("ChulName"); }
	public String GetStrResultChulAccountNo() { return r("ChulAccountNo"); }
	public String GetStrResultDepositBank() { return r("DepositBank"); }
	public String GetStrResultDepositName() { return r("DepositName"); }
	public String GetStrResultDepositAccountNo() { return r("DepositAccountNo"); }
}
