/*
 * All three fields start as "" rather than null. Only the name has a setter, so the mobile number
 * and business number stay "" unless set from inside the package.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity;

/**
 * The customer of a payment: name, mobile number and business number.
 */
public class Entity_CustInfo {
	String CUST_NM = "";
	String REPR_MOBLPHON_NO = "";
	String BIZR_REG_NO = "";

	public String getCUST_NM() { return CUST_NM; }
	public void setCUST_NM(String cust_nm) { CUST_NM = cust_nm; }
	public String getREPR_MOBLPHON_NO() { return REPR_MOBLPHON_NO; }
	public String getBIZR_REG_NO() { return BIZR_REG_NO; }
}
