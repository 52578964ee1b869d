/*
 * Holds the PG merchant and order values for one request, set once in the constructor and only
 * read after that through getters. The mode is not kept in a field. It is read from the PG entry
 * of the shared service enum on every call.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.service;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;

/**
 * The PG merchant a request is made for; mode "pg". A null order or product value is left out of
 * the request.
 */
public class PGData {
	private String pgDeviceId;
	private String pgBusinessNo;
	private String orderNo;
	private String orderName;
	private String prodName;

	public PGData(String pgDeviceId, String pgBusinessNo, String orderNo, String orderName, String prodName) {
		this.pgDeviceId = pgDeviceId;
		this.pgBusinessNo = pgBusinessNo;
		this.orderNo = orderNo;
		this.orderName = orderName;
		this.prodName = prodName;
	}

	public String getPGDeviceId() {
		return pgDeviceId;
	}

	public String getPGBusinessNo() {
		return pgBusinessNo;
	}

	/**
	 * This is the same for every instance because it comes from the enum and not from the fields,
	 * so the constructor cannot change it.
	 */
	public String getMode() {
		return CommonInfo.SERVICE.PG.getMode();
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getProdName() {
		return prodName;
	}
}
