/*
 * Collects the fields of one pay request; several setters have no getter, so those values can be
 * written but not read back by other code.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg;

/**
 * Body of the PG's approv/pay. buyerNm, buyerEmail, cardNo and cardYM go SEED-encrypted;
 * buyReqAmt is "" until an amount is entered.
 */
public class Entity_CreditReqPay {
	String mid;
	String bizKey;
	String buyItemCd;
	String buyerId;
	String buyerNm;
	String reserved01;
	String buyerEmail;
	String orderNo;
	String orderDt;
	String orderTm;
	String buyItemNm;
	String quotaMonths;
	/**
	 * buyReqAmt is the only field with an initial value; the others stay null until set, so
	 * reading buyerNm, cardNo or the order fields first yields null.
	 */
	String buyReqAmt = "";
	String cardNo;
	String cardYM;
	/**
	 * BonaCreditUtil.makeHashPay joins mid, orderNo, orderDt, orderTm, the amount, the card number
	 * and a secret in that order before hashing, and its card parameter is the encrypted form; a
	 * checkHash built from this object matches only while none of those fields changes afterwards.
	 */
	String checkHash;

	public String getMid() { return mid; }
	public void setMid(String mid) { this.mid = mid; }
	public void setBizKey(String bizKey) { this.bizKey = bizKey; }
	public void setBuyItemCd(String buyItemCd) { this.buyItemCd = buyItemCd; }
	public void setBuyerId(String buyerId) { this.buyerId = buyerId; }
	public String getBuyerNm() { return buyerNm; }
	public void setBuyerNm(String buyerNm) { this.buyerNm = buyerNm; }
	public void setReserved01(String reserved01) { this.reserved01 = reserved01; }
	public String getBuyerEmail() { return buyerEmail; }
	public void setBuyerEmail(String buyerEmail) { this.buyerEmail = buyerEmail; }
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getOrderDt() { return orderDt; }
	public void setOrderDt(String orderDt) { this.orderDt = orderDt; }
	public String getOrderTm() { return orderTm; }
	public void setOrderTm(String orderTm) { this.orderTm = orderTm; }
	public void setBuyItemNm(String buyItemNm) { this.buyItemNm = buyItemNm; }
	public void setQuotaMonths(String quotaMonths) { this.quotaMonths = quotaMonths; }
	public String getBuyReqAmt() { return buyReqAmt; }
	public void setBuyReqAmt(String buyReqAmt) { this.buyReqAmt = buyReqAmt; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public void setCardYM(String cardYM) { this.cardYM = cardYM; }
	public void setCheckHash(String checkHash) { this.checkHash = checkHash; }
}
