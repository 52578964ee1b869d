/*
 * Answer holder in which every count and amount is a digit string defaulting to "0" and every
 * message defaults to "". Because ERR_CD alone starts null, a null test on it tells "no answer
 * yet" apart from any answer, including one with an empty code, while the other fields are already
 * usable before a reply. Amounts stay strings, so arithmetic needs parsing first, and the setters
 * store whatever is passed, null included.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A daily settlement answer (4400): counts and amounts as digits; ERR_CD is null until an answer arrives.
 */
public class Entity_BankResp4400 {
	/**
	 * Reading this before setERR_CD gives null, so comparisons should call equals on the constant,
	 * not on this value.
	 */
	String ERR_CD;
	String BANK_ERR_CD = "";
	String ERR_MSG = "";
	String JOB_FG = "";
	String TOT_SUPP_AMT = "0";
	String TOT_VAT_AMT = "0";
	String TOT_GRNT_AMT = "0";
	String TOT_RETRV_AMT = "0";
	/**
	 * Counts and amounts pair up by name prefix (TOT, CARD, CASH, CRDT, CANCEL); nothing here ties
	 * a count to its amount or checks the totals.
	 */
	String TOT_CNT = "0";
	String TOT_AMT = "0";
	String CARD_CNT = "0";
	String CARD_AMT = "0";
	String CASH_CNT = "0";
	String CASH_AMT = "0";
	String CRDT_CNT = "0";
	String CRDT_AMT = "0";
	/**
	 * Also digit strings defaulting to "0"; no relation to the other totals is computed or
	 * enforced here.
	 */
	String TOT_FEE = "0";
	String TOT_REAL_AMT = "0";
	String CANCEL_CNT = "0";
	String CANCEL_AMT = "0";

	public String getERR_CD() { return ERR_CD; }
	public void setERR_CD(String err_cd) { ERR_CD = err_cd; }
	public String getBANK_ERR_CD() { return BANK_ERR_CD; }
	public void setBANK_ERR_CD(String bank_err_cd) { BANK_ERR_CD = bank_err_cd; }
	public String getERR_MSG() { return ERR_MSG; }
	public void setERR_MSG(String err_msg) { ERR_MSG = err_msg; }
	public String getJOB_FG() { return JOB_FG; }
	public void setJOB_FG(String job_fg) { JOB_FG = job_fg; }
	public String getTOT_SUPP_AMT() { return TOT_SUPP_AMT; }
	public void setTOT_SUPP_AMT(String tot_supp_amt) { TOT_SUPP_AMT = tot_supp_amt; }
	public String getTOT_VAT_AMT() { return TOT_VAT_AMT; }
	public void setTOT_VAT_AMT(String tot_vat_amt) { TOT_VAT_AMT = tot_vat_amt; }
	public String getTOT_GRNT_AMT() { return TOT_GRNT_AMT; }
	public void setTOT_GRNT_AMT(String tot_grnt_amt) { TOT_GRNT_AMT = tot_grnt_amt; }
	public String getTOT_RETRV_AMT() { return TOT_RETRV_AMT; }
	public void setTOT_RETRV_AMT(String tot_retrv_amt) { TOT_RETRV_AMT = tot_retrv_amt; }
	public String getTOT_CNT() { return TOT_CNT; }
	public void setTOT_CNT(String tot_cnt) { TOT_CNT = tot_cnt; }
	public String getTOT_AMT() { return TOT_AMT; }
	public void setTOT_AMT(String tot_amt) { TOT_AMT = tot_amt; }
	public String getCARD_CNT() { return CARD_CNT; }
	public void setCARD_CNT(String card_cnt) { CARD_CNT = card_cnt; }
	public String getCARD_AMT() { return CARD_AMT; }
	public void setCARD_AMT(String card_amt) { CARD_AMT = card_amt; }
	public String getCASH_CNT() { return CASH_CNT; }
	public void setCASH_CNT(String cash_cnt) { CASH_CNT = cash_cnt; }
	public String getCASH_AMT() { return CASH_AMT; }
	public void setCASH_AMT(String cash_amt) { CASH_AMT = cash_amt; }
	public String getCRDT_CNT() { return CRDT_CNT; }
	public void setCRDT_CNT(String crdt_cnt) { CRDT_CNT = crdt_cnt; }
	public String getCRDT_AMT() { return CRDT_AMT; }
	public void setCRDT_AMT(String crdt_amt) { CRDT_AMT = crdt_amt; }
	public String getTOT_FEE() { return TOT_FEE; }
	public void setTOT_FEE(String tot_fee) { TOT_FEE = tot_fee; }
	public String getTOT_REAL_AMT() { return TOT_REAL_AMT; }
	public void setTOT_REAL_AMT(String tot_real_amt) { TOT_REAL_AMT = tot_real_amt; }
	public String getCANCEL_CNT() { return CANCEL_CNT; }
	public void setCANCEL_CNT(String cancel_cnt) { CANCEL_CNT = cancel_cnt; }
	public String getCANCEL_AMT() { return CANCEL_AMT; }
	public void setCANCEL_AMT(String cancel_amt) { CANCEL_AMT = cancel_amt; }
}
