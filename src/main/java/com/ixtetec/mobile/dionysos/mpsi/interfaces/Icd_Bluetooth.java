/*
 * Callback pair: a BluetoothDevice with a message, or a message alone.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

import android.bluetooth.BluetoothDevice;

public interface Icd_Bluetooth
{
    void onBluetoothDeviceReturn(BluetoothDevice device, String msg);
    void onBluetoothDismiss(String msg);
}
