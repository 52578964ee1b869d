/*
 * Holds the reply that BonaCreditNet.request takes from the first row of the KCP PG answer; when
 * the answer has no rows, request returns a fresh instance instead.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit;

/**
 * The KCP PG reply to a pay or cancel request; Res_cd "0000" is success, App_time is yyyyMMddHHmmss.
 */
public class Entity_CreditResponse {
	/**
	 * There are no setters and every field starts as "", which is what a caller sees from the
	 * empty-answer instance.
	 */
	String Res_cd = "";
	String Res_msg = "";
	String Tno = "";
	String Card_cd = "";
	String Card_name = "";
	String App_time = "";
	String App_no = "";
	String Noinf = "";
	String Quota = "";

	public String getRes_cd() { return Res_cd; }
	public String getRes_msg() { return Res_msg; }
	public String getTno() { return Tno; }
	public String getCard_cd() { return Card_cd; }
	public String getCard_name() { return Card_name; }
	public String getApp_time() { return App_time; }
	public String getApp_no() { return App_no; }
	public String getNoinf() { return Noinf; }
	public String getQuota() { return Quota; }
}
