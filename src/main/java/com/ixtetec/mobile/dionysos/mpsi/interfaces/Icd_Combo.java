/*
 * Callback pair: code, data, display and extra text, or extra text alone.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Combo
{
	void onDialogReturn(String code, String data, String display, String extraText);
	void onDialogCancel(String extraText);
}
