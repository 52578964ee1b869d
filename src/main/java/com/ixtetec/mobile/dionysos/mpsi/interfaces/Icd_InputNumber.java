/*
 * Single callback delivering digits as a string, a long number and extra text.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_InputNumber
{
	void onNumberCdDialogReturn(String digits, long number, String extraText);
}
