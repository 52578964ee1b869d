/*
 * Single callback delivering one string, a path, to the implementer.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Sign
{
	void onSignPadReturn(String path);
}
