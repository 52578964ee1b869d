/*
 * Builds the store information request URI with payment_method "6", optionally preceded by VAN
 * terminal data. PG data is not taken.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

public class StoreInfoData implements IAuthData {
    /**
     * Stays null until setVANData is called with a value.
     */
    private VanData vanData = null;
    private String paymentMethod = "";

    public StoreInfoData() {
        paymentMethod = CommonInfo.PAYMENT_METHOD.STORE_INFO.getCode();
    }

    @Override
    public IAuthData setVANData(VanData vanData) {
        this.vanData = vanData;
        return this;
    }

    /**
     * Returns null and keeps nothing, so chaining from this call fails.
     */
    @Override
    public IAuthData setPGData(PGData pgData) {
        return null;
    }

    @Override
    public Uri getUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("checkmobileitwell://default?");

        // Unlike the auth builders, missing VAN data does not make getUri return null. The query
        // then starts with "&payment_method=6".
        if(vanData != null) {
            sb.append("&device_id=" + vanData.getDeviceId());
            sb.append("&business_no=" + vanData.getBusinessNo());
            sb.append("&mode=" + vanData.getMode());
        }

        sb.append("&payment_method=" + paymentMethod);
        sb.append("&callback_url=" + CommonInfo.CALLBACK_URL);
        sb.append("&application_id=com.ixtetec.mobile.dionysos.mpsi");

        return Uri.parse(sb.toString());
    }
}
