/*
 * Builds the fixed URI that asks for payment history. It carries only payment_method "5", with no
 * terminal, callback or application parameters.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

public class PaymentHistoryData implements IAuthData {
    private String paymentMethod = "";

    public PaymentHistoryData() {
        paymentMethod = CommonInfo.PAYMENT_METHOD.PAYMENT_HISTORY.getCode();
    }

    /**
     * Both setters ignore their argument and return null, so a chained call on their result throws
     * a NullPointerException.
     */
    @Override
    public IAuthData setVANData(VanData vanData) {
        return null;
    }

    @Override
    public IAuthData setPGData(PGData pgData) {
        return null;
    }

    @Override
    public Uri getUri() {
        String query = "payment_method=" + paymentMethod;

        return Uri.parse("checkmobileitwell://default?" + query);
    }
}
