package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Combo dialog result or cancellation. Both outcomes receive extraText.
 */
public interface Icd_Combo
{
	void onDialogReturn(String name, String sqlColumn, String sqlWhere, String extraText);
	void onDialogCancel(String extraText);
}
