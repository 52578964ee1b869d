/*
 * Pairs a BluetoothDevice with a discovery flag. Both are fixed in the constructor and have no
 * setters, so a change in discovery state needs a new instance.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A bluetooth device in the picker and whether it was found by the last discovery.
 */
public class Entity_Bluetooth {
	BluetoothDevice BT_DEVICE;
	boolean IS_DISCOVERED;

	public Entity_Bluetooth(BluetoothDevice bt_device, boolean is_discovered) {
		BT_DEVICE = bt_device;
		IS_DISCOVERED = is_discovered;
	}

	public BluetoothDevice getBT_DEVICE() { return BT_DEVICE; }
	public boolean isIS_DISCOVERED() { return IS_DISCOVERED; }
}
