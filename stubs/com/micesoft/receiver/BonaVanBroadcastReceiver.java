/*
 * Stand-in for the VAN client library (com.micesoft): the receiver that follows connectivity
 * changes for the library and checks the network again on each one.
 */
package com.micesoft.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.micesoft.util.Util;

public class BonaVanBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BonaVan", "network : " + Util.getNetworkCheck(context));
	}
}
