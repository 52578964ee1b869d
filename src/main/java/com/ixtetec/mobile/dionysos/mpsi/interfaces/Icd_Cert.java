package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns the chosen certificate's details together with the entered password.
 */
public interface Icd_Cert
{
    void onCertDialogReturn(String certName, String certPath, String certThumbPrint, String certIssuer, String certExpireDate, String certPw);
}
