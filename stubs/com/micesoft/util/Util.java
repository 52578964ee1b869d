/*
 * Stand-in for the VAN client library (com.micesoft): its network check, true when the device
 * has a connected network.
 */
package com.micesoft.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	public static boolean getNetworkCheck(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
