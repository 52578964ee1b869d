/*
 * Stand-in for the XPDA-A vendor service's print callback (com.basewin.aidl), not served anywhere.
 */
package com.basewin.aidl;

public interface OnPrinterListener {
	void onError(int code, String description);

	void onFinish();

	void onStart();
}
