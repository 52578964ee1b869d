/*
 * Single callback delivering a value string and an extra-text string.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Month
{
	void onDialogReturn(String value, String extraText);
}
