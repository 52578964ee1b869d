/*
 * Single callback delivering a name, SQL column, SQL where clause and extra text.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_CommCd
{
    void onCommCdDialogReturn(String name, String sqlColumn, String sqlWhere, String extraText);
}
