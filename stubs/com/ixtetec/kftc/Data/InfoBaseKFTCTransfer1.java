/*
 * Stand-in for KFTC's client library (com.ixtetec.kftc): the second transfer message, which
 * carries out the transfer that Transfer0 opened; KFTC answers with the fee and both accounts.
 */
package com.ixtetec.kftc.Data;

public class InfoBaseKFTCTransfer1 extends InfoBaseKFTC {
	public InfoBaseKFTCTransfer1(String seq) {
		super("T1", seq);
	}

	public String GetStrResultTermSeqNo() { return r("TermSeqNo"); }
	public String GetStrResultTerminalID() { return r("TerminalID"); }
	public String GetStrResultPriceFees() { return r("PriceFees"); }
	public String GetStrResultDepositName() { return r("DepositName"); }
	public String GetStrResultDepositBank() { return r("DepositBank"); }
	public String GetStrResultDepositAccountNo() { return r("DepositAccountNo"); }
	public String GetStrResultChulName() { return r("ChulName"); }
	public String GetStrResultChulBank() { return r("ChulBank"); }
	public String GetStrResultChulAccountNo() { return r("ChulAccountNo"); }
	public String GetStrResultChulCorpNo() { return r("ChulCorpNo"); }
}
