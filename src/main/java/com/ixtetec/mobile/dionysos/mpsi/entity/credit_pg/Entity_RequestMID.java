/*
 * Holds the three request values, set once in the constructor with no getters or setters, so each
 * page requested needs a new instance.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg;

/**
 * Body of the PG's request/mid: the merchant IDs of a business number, one page at a time.
 */
public class Entity_RequestMID {
	String bizNo;
	String password;
	String page;

	public Entity_RequestMID(String bizNo, String password, String page) {
		this.bizNo = bizNo;
		this.password = password;
		this.page = page;
	}
}
