package com.ixtetec.mobile.dionysos.mpsi.interfaces;

/**
 * Returns what Cd_Cert took: business number, terminal serial and VAN type; for KFTC also bank
 * code, password and MX id ("" otherwise).
 */
public interface Icd_Cert
{
    void onCertDialogReturn(String bizNo, String termSn, String bankCd, String password, String mxId, String vanTyp);
}
