/*
 * Keeps one merchant entry of the PG's MID list, fixed at construction. The constructor takes all
 * nine values in field order and stores each unchecked, and there are no setters, so a changed
 * entry needs a new object.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg;

/**
 * A merchant ID (MID) of the PG, as request/mid lists it (table CREDIT_CERT). repName and apiKey
 * stay SEED-encrypted with the business number, as the PG sent them.
 */
public class Entity_CreditCertResultDetail {
	String mid;
	String midName;
	String addr;
	String telNo;
	/**
	 * Reading repName or apiKey as plain text takes BonaCreditUtil.seedDecrypt(value, bizNo),
	 * which yields "" when the text does not decrypt under that business number.
	 */
	String repName;
	String repTel;
	String bizNo;
	String bizKey;
	String apiKey;

	public Entity_CreditCertResultDetail(String mid, String midName, String addr, String telNo, String repName, String repTel, String bizNo, String bizKey, String apiKey) {
		this.mid = mid;
		this.midName = midName;
		this.addr = addr;
		this.telNo = telNo;
		this.repName = repName;
		this.repTel = repTel;
		this.bizNo = bizNo;
		this.bizKey = bizKey;
		this.apiKey = apiKey;
	}

	public String getMid() { return mid; }
	public String getMidName() { return midName; }
	public String getAddr() { return addr; }
	public String getTelNo() { return telNo; }
	public String getRepName() { return repName; }
	public String getRepTel() { return repTel; }
	public String getBizNo() { return bizNo; }
	public String getBizKey() { return bizKey; }
	public String getApiKey() { return apiKey; }
}
