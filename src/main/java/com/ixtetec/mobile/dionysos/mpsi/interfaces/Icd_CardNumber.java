package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns a card number in four parts, plus expiry month and year.
 */
public interface Icd_CardNumber
{
	void onCardNumber(String cardNumber1, String cardNumber2, String cardNumber3, String cardNumber4, String month, String year);
}
