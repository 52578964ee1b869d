/*
 * Callback pair: one delivers a value string, the other takes no arguments.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Password
{
    void onDialogPasswordReturn(String value);
    void onDialogPasswordCancel();
}
