/*
 * Holds one PG card payment record: the result codes and approval data of the pay reply, the MID,
 * business number and api key it went through, the customer, and a status with cancel data that
 * can change later. Every field is a String starting as null, so amounts, dates and times are text
 * and any arithmetic or comparison needs parsing by the caller. Setters store values unchecked,
 * and keeping status and the cancel fields consistent is left to the code that calls them.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg;

/**
 * A PG card payment: the approval as approv/pay answered it, the MID and customer it was made for,
 * its status (STSR approved, STSC cancelled) and the cancel data (table CREDIT_PAY_RESULT).
 */
public class Entity_CreditResPay {
	/**
	 * The two result codes and messages, payMethod and checkCd have setters only; no getter reads
	 * them, so outside code cannot get them back from this object.
	 */
	String resultCode;
	String resultMsg;
	String dresultCode;
	String dresultMsg;
	String payMethod;
	String mid;
	String midNm;
	String tid;
	String orderNo;
	/**
	 * approvDt and approvTm are separate texts; BonaDateUtil.stringToFormatDate turns an 8-digit
	 * yyyyMMdd into yyyy-MM-dd but returns a 6-digit HHmmss unchanged, since it handles only
	 * lengths 8 and 14.
	 */
	String approvNo;
	String approvDt;
	String approvTm;
	/**
	 * approvAmt is text; comparing it with cancelAmt or summing needs parsing such as
	 * Long.parseLong, which throws on null or non-digit text.
	 */
	String approvAmt;
	String issueCode;
	String issueName;
	String purchaseCode;
	String purchaseName;
	String noint;
	String quotaMonths;
	String checkCd;
	String cardNo;
	/**
	 * bizNo is the text from which BonaCreditUtil.seedEncrypt and seedDecrypt derive their SEED
	 * key, the first 16 bytes of its SHA-256, so encrypted fields tied to this payment decrypt
	 * only with this same value.
	 */
	String bizNo;
	String apiKey;
	String phonNo;
	String custNm;
	String custBizNo;
	/**
	 * status is free text; no value is enforced and setting the cancel fields does not change it.
	 */
	String status;
	/**
	 * The cancel fields start as null and are written only through their setters, independent of
	 * status and of the approval fields.
	 */
	String cancelTid;
	String cancelDt;
	String cancelTm;
	String cancelAmt;

	public void setResultCode(String resultCode) { this.resultCode = resultCode; }
	public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
	public void setDresultCode(String dresultCode) { this.dresultCode = dresultCode; }
	public void setDresultMsg(String dresultMsg) { this.dresultMsg = dresultMsg; }
	public void setPayMethod(String payMethod) { this.payMethod = payMethod; }
	public String getMid() { return mid; }
	public void setMid(String mid) { this.mid = mid; }
	public String getMidNm() { return midNm; }
	public void setMidNm(String midNm) { this.midNm = midNm; }
	public String getTid() { return tid; }
	public void setTid(String tid) { this.tid = tid; }
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getApprovNo() { return approvNo; }
	public void setApprovNo(String approvNo) { this.approvNo = approvNo; }
	public String getApprovDt() { return approvDt; }
	public void setApprovDt(String approvDt) { this.approvDt = approvDt; }
	public String getApprovTm() { return approvTm; }
	public void setApprovTm(String approvTm) { this.approvTm = approvTm; }
	public String getApprovAmt() { return approvAmt; }
	public void setApprovAmt(String approvAmt) { this.approvAmt = approvAmt; }
	public String getIssueCode() { return issueCode; }
	public void setIssueCode(String issueCode) { this.issueCode = issueCode; }
	public String getIssueName() { return issueName; }
	public void setIssueName(String issueName) { this.issueName = issueName; }
	public String getPurchaseCode() { return purchaseCode; }
	public void setPurchaseCode(String purchaseCode) { this.purchaseCode = purchaseCode; }
	public String getPurchaseName() { return purchaseName; }
	public void setPurchaseName(String purchaseName) { this.purchaseName = purchaseName; }
	public String getNoint() { return noint; }
	public void setNoint(String noint) { this.noint = noint; }
	public String getQuotaMonths() { return quotaMonths; }
	public void setQuotaMonths(String quotaMonths) { this.quotaMonths = quotaMonths; }
	public void setCheckCd(String checkCd) { this.checkCd = checkCd; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getBizNo() { return bizNo; }
	public void setBizNo(String bizNo) { this.bizNo = bizNo; }
	public String getApiKey() { return apiKey; }
	public void setApiKey(String apiKey) { this.apiKey = apiKey; }
	public String getPhonNo() { return phonNo; }
	public void setPhonNo(String phonNo) { this.phonNo = phonNo; }
	public String getCustNm() { return custNm; }
	public void setCustNm(String custNm) { this.custNm = custNm; }
	public String getCustBizNo() { return custBizNo; }
	public void setCustBizNo(String custBizNo) { this.custBizNo = custBizNo; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getCancelTid() { return cancelTid; }
	public void setCancelTid(String cancelTid) { this.cancelTid = cancelTid; }
	public String getCancelDt() { return cancelDt; }
	public void setCancelDt(String cancelDt) { this.cancelDt = cancelDt; }
	public String getCancelTm() { return cancelTm; }
	public void setCancelTm(String cancelTm) { this.cancelTm = cancelTm; }
	public String getCancelAmt() { return cancelAmt; }
	public void setCancelAmt(String cancelAmt) { this.cancelAmt = cancelAmt; }
}
