/*
 * Builds the checkmobileitwell URI for a cash authorization request with payment_method "3".
 * Amounts, trade option and ms_data are copied at construction from a map keyed by IAuthData.KEYS
 * names. One of VAN or PG data is attached through the chainable setters, and getUri combines them
 * in a fixed parameter order.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

import java.util.Map;

public class CashAuthData implements IAuthData {
    private VanData vanData;
    private PGData pgData;
    /**
     * The empty-string defaults are all overwritten in the constructor, so a key absent from the
     * map still ends up null.
     */
    private String paymentMethod = "";
    private String totAmt = "";
    private String orgAmt = "";
    private String dutyAmt = "";
    private String taxAmt = "";
    private String tradeOption = "";
    private String msData = "";
    private String uniqueKey = "";

    public CashAuthData(Map<String, String> map) {
        paymentMethod = CommonInfo.PAYMENT_METHOD.CASH_AUTH.getCode();
        totAmt = map.get(KEYS.TOT_AMT.name());
        orgAmt = map.get(KEYS.ORG_AMT.name());
        dutyAmt = map.get(KEYS.DUTY_AMT.name());
        taxAmt = map.get(KEYS.TAX_AMT.name());
        // Taken as the caller supplies it; nothing here checks it against the
        // CommonInfo.CASH_AUTH_OPTION codes.
        tradeOption = map.get(KEYS.TRADE_OPTION.name());
        msData = map.get(KEYS.MS_DATA.name());
        uniqueKey = map.get(KEYS.UNIQUE_KEY.name());
    }

    @Override
    public IAuthData setVANData(VanData vanData) {
        this.vanData = vanData;
        return this;
    }

    @Override
    public IAuthData setPGData(PGData pgData) {
        this.pgData = pgData;
        return this;
    }

    @Override
    public Uri getUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("checkmobileitwell://default?");

        if(vanData != null) {
            sb.append("&device_id=" + vanData.getDeviceId());
            sb.append("&business_no=" + vanData.getBusinessNo());
            sb.append("&mode=" + vanData.getMode());
        }
        else if(pgData != null){
            sb.append("&device_id=" + pgData.getPGDeviceId());
            sb.append("&business_no=" + pgData.getPGBusinessNo());
            sb.append("&mode=" + pgData.getMode());
        }
        else
            return null;

        sb.append("&payment_method=" + paymentMethod);
        sb.append("&tot_amt=" + totAmt);
        sb.append("&org_amt=" + orgAmt);
        sb.append("&duty_amt=" + dutyAmt);
        sb.append("&tax_amt=" + taxAmt);
        sb.append("&trade_option=" + tradeOption);
        sb.append("&ms_data=" + msData);
        sb.append("&callback_url=" + CommonInfo.CALLBACK_URL);
        sb.append("&application_id=com.ixtetec.mobile.dionysos.mpsi");
        // unique_key is the only request field left out when null.
        if(uniqueKey != null)
            sb.append("&unique_key=" + uniqueKey);

        sb.append("&store_info=y");

        return Uri.parse(sb.toString());
    }
}
