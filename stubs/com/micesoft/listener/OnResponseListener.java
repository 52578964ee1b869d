/*
 * Stand-in for the VAN client library (com.micesoft): the listener that BN_Bank answers through,
 * on the main thread. callBackResponse gets a VAN reply; callBackFail gets a VAN error reply
 * (job code, error code, message) or the library's own error text.
 */
package com.micesoft.listener;

public interface OnResponseListener {
	void callBackResponse(byte[] data);

	void callBackFail(byte[] data);
}
