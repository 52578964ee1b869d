/*
 * Callback pair: one delivers a value string, the other takes no arguments.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface Icd_Pin
{
    void onDialogPinReturn(String value);
    void onDialogPinCancel();
}
