package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns the index of the chosen entry, with its name and bank.
 */
public interface Icd_Mid
{
	void onDialogMidCertReturn(int midDialogIndex, String name, String bank);
}
