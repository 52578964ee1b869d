/*
 * Holds the fields of a 5100 balance answer as plain get/set pairs with no logic; no setter checks
 * or converts its argument, and nothing here relates the two amounts to each other.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A balance answer (5100).
 */
public class Entity_BankResp5100 {
	/**
	 * The string fields start as "" so a getter returns null only after a setter was given null;
	 * the two long amounts start at 0.
	 */
	String ERR_CD = "";
	String BANK_ERR_CD = "";
	String ERR_MSG = "";
	String BANK_PROC_NO = "";
	long BAL_AMT;
	long NT_BAL_AMT;

	public String getERR_CD() { return ERR_CD; }
	public void setERR_CD(String err_cd) { ERR_CD = err_cd; }
	public String getBANK_ERR_CD() { return BANK_ERR_CD; }
	public void setBANK_ERR_CD(String bank_err_cd) { BANK_ERR_CD = bank_err_cd; }
	public String getERR_MSG() { return ERR_MSG; }
	public void setERR_MSG(String err_msg) { ERR_MSG = err_msg; }
	public String getBANK_PROC_NO() { return BANK_PROC_NO; }
	public void setBANK_PROC_NO(String bank_proc_no) { BANK_PROC_NO = bank_proc_no; }
	public long getBAL_AMT() { return BAL_AMT; }
	public void setBAL_AMT(long bal_amt) { BAL_AMT = bal_amt; }
	public long getNT_BAL_AMT() { return NT_BAL_AMT; }
	public void setNT_BAL_AMT(long nt_bal_amt) { NT_BAL_AMT = nt_bal_amt; }
}
