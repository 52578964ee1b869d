/*
 * Mutable holder for one BANK_RESULT row, written by Dal_Bank.insertPayResult and filled by
 * selectResult. Text fields start as "" and the seven amounts are long values starting at 0, so an
 * unset amount reads as zero, not as missing. Several fields drive Dal_Bank's queries as keys,
 * filters or sort order.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A payment result (table BANK_RESULT): the VAN's answer and the amounts.
 */
public class Entity_BankDBResult {
	String VAN_TYP = "";
	/**
	 * Filter in searchResult; searchResultICPay selects only 'CREDIT_PAY_ICPAY'.
	 */
	String TELEX_FG = "";
	String JOB_FG = "";
	String MX_ID = "";
	String TERM_ID = "";
	String TERM_COUNT = "";
	String CS_TEL_NO = "";
	/**
	 * searchResultICPay keeps only rows where this is '0000'.
	 */
	String ERR_CD = "";
	String ERR_MSG = "";
	String BANK_ERR_CD = "";
	/**
	 * Together with DATE this identifies the rows updateBankResult changes. It is also the number
	 * searchResultICPay matches on.
	 */
	String BANK_PROC_NO = "";
	String CTR_NO = "";
	String ORDER_NO = "";
	/**
	 * Compared as text. deleteOldResult tests it against a yyyyMMdd cutoff, and searchResult uses
	 * it for range filters and as the first sort key, so it must keep that fixed-width form.
	 */
	String DATE = "";
	/**
	 * Second sort key after DATE; equal values fall back to rowid.
	 */
	String TIME = "";
	String WR_BANK_CD = "";
	String WR_BANK_NM = "";
	String WR_NM = "";
	String WR_ACC_NO = "";
	String WR_BIZ_NO = "";
	String DEP_BANK_CD = "";
	String DEP_BANK_NM = "";
	String DEP_ACC_NO = "";
	String DEP_NAME = "";
	String CONN1 = "";
	String CONN2 = "";
	/**
	 * The only column updateBankResult changes after insertion.
	 */
	String CONN3 = "";
	/**
	 * Amounts are long, so sums of many rows have headroom; they are stored and read as integers,
	 * never parsed from text here.
	 */
	long TOT_AMT;
	long SUPP_AMT;
	long VAT_AMT;
	long GRNT_AMT;
	long RETRV_AMT;
	long CS_FEE;
	long MX_FEE;

	public String getVAN_TYP() { return VAN_TYP; }
	public void setVAN_TYP(String van_typ) { VAN_TYP = van_typ; }
	public String getTELEX_FG() { return TELEX_FG; }
	public void setTELEX_FG(String telex_fg) { TELEX_FG = telex_fg; }
	public String getJOB_FG() { return JOB_FG; }
	public void setJOB_FG(String job_fg) { JOB_FG = job_fg; }
	public String getMX_ID() { return MX_ID; }
	public void setMX_ID(String mx_id) { MX_ID = mx_id; }
	public String getTERM_ID() { return TERM_ID; }
	public void setTERM_ID(String term_id) { TERM_ID = term_id; }
	public String getTERM_COUNT() { return TERM_COUNT; }
	public void setTERM_COUNT(String term_count) { TERM_COUNT = term_count; }
	public String getCS_TEL_NO() { return CS_TEL_NO; }
	public void setCS_TEL_NO(String cs_tel_no) { CS_TEL_NO = cs_tel_no; }
	public String getERR_CD() { return ERR_CD; }
	public void setERR_CD(String err_cd) { ERR_CD = err_cd; }
	public String getERR_MSG() { return ERR_MSG; }
	public void setERR_MSG(String err_msg) { ERR_MSG = err_msg; }
	public String getBANK_ERR_CD() { return BANK_ERR_CD; }
	public void setBANK_ERR_CD(String bank_err_cd) { BANK_ERR_CD = bank_err_cd; }
	public String getBANK_PROC_NO() { return BANK_PROC_NO; }
	public void setBANK_PROC_NO(String bank_proc_no) { BANK_PROC_NO = bank_proc_no; }
	public String getCTR_NO() { return CTR_NO; }
	public void setCTR_NO(String ctr_no) { CTR_NO = ctr_no; }
	public String getORDER_NO() { return ORDER_NO; }
	public void setORDER_NO(String order_no) { ORDER_NO = order_no; }
	public String getDATE() { return DATE; }
	public void setDATE(String date) { DATE = date; }
	public String getTIME() { return TIME; }
	public void setTIME(String time) { TIME = time; }
	public String getWR_BANK_CD() { return WR_BANK_CD; }
	public void setWR_BANK_CD(String wr_bank_cd) { WR_BANK_CD = wr_bank_cd; }
	public String getWR_BANK_NM() { return WR_BANK_NM; }
	public void setWR_BANK_NM(String wr_bank_nm) { WR_BANK_NM = wr_bank_nm; }
	public String getWR_NM() { return WR_NM; }
	public void setWR_NM(String wr_nm) { WR_NM = wr_nm; }
	public String getWR_ACC_NO() { return WR_ACC_NO; }
	public void setWR_ACC_NO(String wr_acc_no) { WR_ACC_NO = wr_acc_no; }
	public String getWR_BIZ_NO() { return WR_BIZ_NO; }
	public void setWR_BIZ_NO(String wr_biz_no) { WR_BIZ_NO = wr_biz_no; }
	public String getDEP_BANK_CD() { return DEP_BANK_CD; }
	public void setDEP_BANK_CD(String dep_bank_cd) { DEP_BANK_CD = dep_bank_cd; }
	public String getDEP_BANK_NM() { return DEP_BANK_NM; }
	public void setDEP_BANK_NM(String dep_bank_nm) { DEP_BANK_NM = dep_bank_nm; }
	public String getDEP_ACC_NO() { return DEP_ACC_NO; }
	public void setDEP_ACC_NO(String dep_acc_no) { DEP_ACC_NO = dep_acc_no; }
	public String getDEP_NAME() { return DEP_NAME; }
	public void setDEP_NAME(String dep_name) { DEP_NAME = dep_name; }
	public String getCONN1() { return CONN1; }
	public void setCONN1(String conn1) { CONN1 = conn1; }
	public String getCONN2() { return CONN2; }
	public void setCONN2(String conn2) { CONN2 = conn2; }
	public String getCONN3() { return CONN3; }
	public void setCONN3(String conn3) { CONN3 = conn3; }
	public long getTOT_AMT() { return TOT_AMT; }
	public void setTOT_AMT(long tot_amt) { TOT_AMT = tot_amt; }
	public long getSUPP_AMT() { return SUPP_AMT; }
	public void setSUPP_AMT(long supp_amt) { SUPP_AMT = supp_amt; }
	public long getVAT_AMT() { return VAT_AMT; }
	public void setVAT_AMT(long vat_amt) { VAT_AMT = vat_amt; }
	public long getGRNT_AMT() { return GRNT_AMT; }
	public void setGRNT_AMT(long grnt_amt) { GRNT_AMT = grnt_amt; }
	public long getRETRV_AMT() { return RETRV_AMT; }
	public void setRETRV_AMT(long retrv_amt) { RETRV_AMT = retrv_amt; }
	public long getCS_FEE() { return CS_FEE; }
	public void setCS_FEE(long cs_fee) { CS_FEE = cs_fee; }
	public long getMX_FEE() { return MX_FEE; }
	public void setMX_FEE(long mx_fee) { MX_FEE = mx_fee; }
}
