package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns the whole card number, its four parts and the caller's id.
 */
public interface Icd_CardNumber
{
	void onCardNumber(String cardNumber, String cardNumber1, String cardNumber2, String cardNumber3, String cardNumber4, String id);
}
