/*
 * Collects one card payment for the KCP PG: the amount breakdown, the instalment choice, buyer
 * mail, card number and expiry, merchant and terminal, and request settings that are only written.
 * BonaCreditNet.CreditPay sends it as the header of a message and adds the PK attribute beside it,
 * so PK is not a field here. No method checks or sums the amounts.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit;

/**
 * A credit payment: amounts, instalments, card and the merchant it is made for (KCP PG request).
 */
public class Entity_CreditPay {
	/**
	 * All six amounts start at 0 and are independent; nothing here keeps TOT_AMT equal to SUPP_AMT
	 * plus VAT_AMT or any other sum, so the caller must set each one.
	 */
	long SUM_AMT = 0;
	long SUPP_AMT = 0;
	long VAT_AMT = 0;
	long GRNT_AMT = 0;
	long RETRV_AMT = 0;
	long TOT_AMT = 0;
	/**
	 * QUOTA and QUOTA_NM are free text starting as ""; no range or format is checked.
	 */
	String QUOTA = "";
	String QUOTA_NM = "";
	String BUYR_MAIL = "";
	String CARD_NO = "";
	/**
	 * Expiry year and month are kept as separate strings, with no check of their length or digits.
	 */
	String EXPIRY_YY = "";
	String EXPIRY_MM = "";
	String MERCHANT_NO = "";
	String TERM_ID = "";
	/**
	 * From REQ_TX on, fields have setters only, so outside code can write them but not read them
	 * back.
	 */
	String REQ_TX = "";
	String PAY_METHOD = "";
	String CARD_PAY_METHOD = "";
	String CURRENTCY = "";
	String SITE_NM = "";
	String QUOTA_OPT = "";

	public long getSUM_AMT() { return SUM_AMT; }
	public void setSUM_AMT(long sum_amt) { SUM_AMT = sum_amt; }
	public long getSUPP_AMT() { return SUPP_AMT; }
	public void setSUPP_AMT(long supp_amt) { SUPP_AMT = supp_amt; }
	public long getVAT_AMT() { return VAT_AMT; }
	public void setVAT_AMT(long vat_amt) { VAT_AMT = vat_amt; }
	public long getGRNT_AMT() { return GRNT_AMT; }
	public void setGRNT_AMT(long grnt_amt) { GRNT_AMT = grnt_amt; }
	public long getRETRV_AMT() { return RETRV_AMT; }
	public void setRETRV_AMT(long retrv_amt) { RETRV_AMT = retrv_amt; }
	public long getTOT_AMT() { return TOT_AMT; }
	public void setTOT_AMT(long tot_amt) { TOT_AMT = tot_amt; }
	public String getQUOTA() { return QUOTA; }
	public void setQUOTA(String quota) { QUOTA = quota; }
	public String getQUOTA_NM() { return QUOTA_NM; }
	public void setQUOTA_NM(String quota_nm) { QUOTA_NM = quota_nm; }
	public String getBUYR_MAIL() { return BUYR_MAIL; }
	public void setBUYR_MAIL(String buyr_mail) { BUYR_MAIL = buyr_mail; }
	public String getCARD_NO() { return CARD_NO; }
	public void setCARD_NO(String card_no) { CARD_NO = card_no; }
	public String getEXPIRY_YY() { return EXPIRY_YY; }
	public void setEXPIRY_YY(String expiry_yy) { EXPIRY_YY = expiry_yy; }
	public String getEXPIRY_MM() { return EXPIRY_MM; }
	public void setEXPIRY_MM(String expiry_mm) { EXPIRY_MM = expiry_mm; }
	public String getMERCHANT_NO() { return MERCHANT_NO; }
	public void setMERCHANT_NO(String merchant_no) { MERCHANT_NO = merchant_no; }
	public String getTERM_ID() { return TERM_ID; }
	public void setTERM_ID(String term_id) { TERM_ID = term_id; }
	public void setREQ_TX(String req_tx) { REQ_TX = req_tx; }
	public void setPAY_METHOD(String pay_method) { PAY_METHOD = pay_method; }
	public void setCARD_PAY_METHOD(String card_pay_method) { CARD_PAY_METHOD = card_pay_method; }
	public void setCURRENTCY(String currentcy) { CURRENTCY = currentcy; }
	public void setSITE_NM(String site_nm) { SITE_NM = site_nm; }
	public void setQUOTA_OPT(String quota_opt) { QUOTA_OPT = quota_opt; }
}
