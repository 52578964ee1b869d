/*
 * Single callback delivering a date string and an extra-text string.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Date
{
	void onDialogReturn(String date, String extraText);
}
