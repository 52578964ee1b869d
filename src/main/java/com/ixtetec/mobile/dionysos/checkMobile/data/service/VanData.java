/*
 * Holds the VAN terminal's device id and business number for one request, fixed at construction.
 * getMode reads the VAN entry of the shared service enum, so it never differs between instances.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.service;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;

/**
 * The VAN terminal a request is made for: device id (TERM_ID) and business number; mode "van".
 */
public class VanData {
	private String deviceId;
	private String businessNo;

	public VanData(String deviceId, String businessNo) {
		this.deviceId = deviceId;
		this.businessNo = businessNo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public String getMode() {
		return CommonInfo.SERVICE.VAN.getMode();
	}
}
