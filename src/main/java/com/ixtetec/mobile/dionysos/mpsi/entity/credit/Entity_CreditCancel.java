/*
 * Holds a KCP PG cancel request, which BonaCreditNet.CreditCacel sends as the header of a posted
 * message and answers with an Entity_CreditResponse.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit;

/**
 * A credit cancel of the payment TNO (KCP PG request).
 */
public class Entity_CreditCancel {
	String TNO = "";
	String MERCHANT_NO = "";
	String TERM_ID = "";
	/**
	 * REQ_TX and MOD_TYPE have no getters, so outside code can write them but never read them
	 * back.
	 */
	String REQ_TX = "";
	String MOD_TYPE = "";

	public String getTNO() { return TNO; }
	public void setTNO(String tno) { TNO = tno; }
	public String getMERCHANT_NO() { return MERCHANT_NO; }
	public void setMERCHANT_NO(String merchant_no) { MERCHANT_NO = merchant_no; }
	public String getTERM_ID() { return TERM_ID; }
	public void setTERM_ID(String term_id) { TERM_ID = term_id; }
	public void setREQ_TX(String req_tx) { REQ_TX = req_tx; }
	public void setMOD_TYPE(String mod_type) { MOD_TYPE = mod_type; }
}
