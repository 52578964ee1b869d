/*
 * Request holder whose amounts are digit strings starting at "0" and whose card data starts empty.
 * Nothing here checks that the parts add up to SUM_AMT or TOT_AMT, and the setters accept any
 * string, null included, so callers set them consistently.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A payment request (2100): amounts as digits, and the card's data.
 */
public class Entity_BankReq2100 {
	String SUM_AMT = "0";
	String SUPP_AMT = "0";
	String VAT_AMT = "0";
	String GRNT_AMT = "0";
	String RETRV_AMT = "0";
	String TOT_AMT = "0";
	/**
	 * Both card fields default to "", so an unset one is empty rather than null.
	 */
	String MS_DATA = "";
	String IC_DATA = "";

	public String getSUM_AMT() { return SUM_AMT; }
	public void setSUM_AMT(String sum_amt) { SUM_AMT = sum_amt; }
	public String getSUPP_AMT() { return SUPP_AMT; }
	public void setSUPP_AMT(String supp_amt) { SUPP_AMT = supp_amt; }
	public String getVAT_AMT() { return VAT_AMT; }
	public void setVAT_AMT(String vat_amt) { VAT_AMT = vat_amt; }
	public String getGRNT_AMT() { return GRNT_AMT; }
	public void setGRNT_AMT(String grnt_amt) { GRNT_AMT = grnt_amt; }
	public String getRETRV_AMT() { return RETRV_AMT; }
	public void setRETRV_AMT(String retrv_amt) { RETRV_AMT = retrv_amt; }
	public String getTOT_AMT() { return TOT_AMT; }
	public void setTOT_AMT(String tot_amt) { TOT_AMT = tot_amt; }
	public String getMS_DATA() { return MS_DATA; }
	public void setMS_DATA(String ms_data) { MS_DATA = ms_data; }
	public String getIC_DATA() { return IC_DATA; }
	public void setIC_DATA(String ic_data) { IC_DATA = ic_data; }
}
