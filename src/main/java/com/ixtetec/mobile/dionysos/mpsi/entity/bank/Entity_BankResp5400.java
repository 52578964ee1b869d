/*
 * Carries the fields of a 5400 answer as get/set pairs: terminal and job flag, the error codes and
 * message, the original date, time and order number, the bank, name and account of both sides, and
 * five long amounts. Nothing here computes or checks a value. Each setter stores its argument as
 * given and each getter returns the stored value, so any parsing or validation belongs to whoever
 * fills or reads the object.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * An approval re-query answer (5400).
 */
public class Entity_BankResp5400 {
	/**
	 * Every String field starts as "", so reading a field that was never set gives an empty text,
	 * not null.
	 */
	String TERM_ID = "";
	String ORG_JOB_FG = "";
	String ERR_CD = "";
	String BANK_ERR_CD = "";
	String ERR_MSG = "";
	/**
	 * ORG_DATE and ORG_TIME are plain text with no format imposed here;
	 * BonaDateUtil.stringToFormatDate handles only 8- or 14-digit texts, so a separate 6-digit
	 * time comes back from it unchanged.
	 */
	String ORG_DATE = "";
	String ORG_TIME = "";
	String ORG_ORDER_NO = "";
	String WR_BANK_NM = "";
	String WR_NM = "";
	String WR_ACC_NO = "";
	String DEP_BANK_NM = "";
	String DEP_NM = "";
	String DEP_ACC_NO = "";
	/**
	 * The amounts are long and start at 0; TOT_AMT is not derived from SUPP_AMT and VAT_AMT or the
	 * fees here, so each one must be set on its own.
	 */
	long SUPP_AMT;
	long VAT_AMT;
	long TOT_AMT;
	long MX_FEE;
	long CS_FEE;

	public String getTERM_ID() { return TERM_ID; }
	public void setTERM_ID(String term_id) { TERM_ID = term_id; }
	public String getORG_JOB_FG() { return ORG_JOB_FG; }
	public void setORG_JOB_FG(String org_job_fg) { ORG_JOB_FG = org_job_fg; }
	public String getERR_CD() { return ERR_CD; }
	public void setERR_CD(String err_cd) { ERR_CD = err_cd; }
	public String getBANK_ERR_CD() { return BANK_ERR_CD; }
	public void setBANK_ERR_CD(String bank_err_cd) { BANK_ERR_CD = bank_err_cd; }
	public String getERR_MSG() { return ERR_MSG; }
	public void setERR_MSG(String err_msg) { ERR_MSG = err_msg; }
	public String getORG_DATE() { return ORG_DATE; }
	public void setORG_DATE(String org_date) { ORG_DATE = org_date; }
	public String getORG_TIME() { return ORG_TIME; }
	public void setORG_TIME(String org_time) { ORG_TIME = org_time; }
	public String getORG_ORDER_NO() { return ORG_ORDER_NO; }
	public void setORG_ORDER_NO(String org_order_no) { ORG_ORDER_NO = org_order_no; }
	public String getWR_BANK_NM() { return WR_BANK_NM; }
	public void setWR_BANK_NM(String wr_bank_nm) { WR_BANK_NM = wr_bank_nm; }
	public String getWR_NM() { return WR_NM; }
	public void setWR_NM(String wr_nm) { WR_NM = wr_nm; }
	public String getWR_ACC_NO() { return WR_ACC_NO; }
	public void setWR_ACC_NO(String wr_acc_no) { WR_ACC_NO = wr_acc_no; }
	public String getDEP_BANK_NM() { return DEP_BANK_NM; }
	public void setDEP_BANK_NM(String dep_bank_nm) { DEP_BANK_NM = dep_bank_nm; }
	public String getDEP_NM() { return DEP_NM; }
	public void setDEP_NM(String dep_nm) { DEP_NM = dep_nm; }
	public String getDEP_ACC_NO() { return DEP_ACC_NO; }
	public void setDEP_ACC_NO(String dep_acc_no) { DEP_ACC_NO = dep_acc_no; }
	public long getSUPP_AMT() { return SUPP_AMT; }
	public void setSUPP_AMT(long supp_amt) { SUPP_AMT = supp_amt; }
	public long getVAT_AMT() { return VAT_AMT; }
	public void setVAT_AMT(long vat_amt) { VAT_AMT = vat_amt; }
	public long getTOT_AMT() { return TOT_AMT; }
	public void setTOT_AMT(long tot_amt) { TOT_AMT = tot_amt; }
	public long getMX_FEE() { return MX_FEE; }
	public void setMX_FEE(long mx_fee) { MX_FEE = mx_fee; }
	public long getCS_FEE() { return CS_FEE; }
	public void setCS_FEE(long cs_fee) { CS_FEE = cs_fee; }
}
