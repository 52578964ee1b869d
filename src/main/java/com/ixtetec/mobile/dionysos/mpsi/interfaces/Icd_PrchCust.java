/*
 * Single callback delivering two strings, prchCustCd and prchCustNm, in that order.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_PrchCust
{
	void onPrchCustDialogReturn(String prchCustCd, String prchCustNm);
}
