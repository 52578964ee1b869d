/*
 * Collects the cancel request values; only tid can be read back, the rest are write-only.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg;

/**
 * Body of the PG's approv/cancel.
 */
public class Entity_CreditReqCancel {
	String mid;
	String bizKey;
	String tid;
	String cancelAmt;
	/**
	 * BonaCreditUtil.makeHashCancel hashes tid, mid and an amount with a secret in that order, so
	 * a hash made from them goes stale when any of those changes.
	 */
	String checkHash;

	public void setMid(String mid) { this.mid = mid; }
	public void setBizKey(String bizKey) { this.bizKey = bizKey; }
	public String getTid() { return tid; }
	public void setTid(String tid) { this.tid = tid; }
	public void setCancelAmt(String cancelAmt) { this.cancelAmt = cancelAmt; }
	public void setCheckHash(String checkHash) { this.checkHash = checkHash; }
}
