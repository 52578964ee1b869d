package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns the index of the chosen entry, with its MID and API key.
 */
public interface Icd_Mid
{
	void onDialogMidCertReturn(int midDialogIndex, String mid, String apiKey);
}
