/*
 * Single callback delivering an Entity_BankCert together with an extra-text string.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;

public interface Icd_Mx
{
	void onDialogMxReturn(Entity_BankCert entity_bankCert, String extraText);
}
