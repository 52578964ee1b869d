/*
 * Carries only card data; both fields start as "", so an unset one reads as empty, not null.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A balance request (5100): the card's data.
 */
public class Entity_BankReq5100 {
	String MS_DATA = "";
	String IC_DATA = "";

	public String getMS_DATA() { return MS_DATA; }
	public void setMS_DATA(String ms_data) { MS_DATA = ms_data; }
	public String getIC_DATA() { return IC_DATA; }
	public void setIC_DATA(String ic_data) { IC_DATA = ic_data; }
}
