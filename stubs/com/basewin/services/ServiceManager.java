/*
 * Stand-in for the XPDA-A terminal's vendor service manager (com.basewin.services), which is not
 * served anywhere. init has nothing to bind here.
 */
package com.basewin.services;

import android.content.Context;

public class ServiceManager {

	private static final ServiceManager INSTANCE = new ServiceManager();

	public static ServiceManager getInstence() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
