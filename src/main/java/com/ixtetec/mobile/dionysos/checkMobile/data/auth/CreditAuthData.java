/*
 * Builds the checkmobileitwell URI for a credit authorization, with payment_method "1". Amount
 * parts and installment months come from a map keyed by IAuthData.KEYS names. The chainable
 * setters attach VAN or PG terminal data, and getUri turns the stored state into the query,
 * returning null when no terminal data is attached.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

import java.util.Map;

public class CreditAuthData implements IAuthData {
    private VanData vanData;
    private PGData pgData;
    private String paymentMethod = "";
    private String totAmt = "";
    private String orgAmt = "";
    private String dutyAmt = "";
    private String taxAmt = "";
    private String insMon = "";
    private String uniqueKey = "";

    /**
     * Reads only the amount, installment and unique key entries. Other keys in the map are
     * ignored, and missing ones leave their fields null.
     */
    public CreditAuthData(Map<String, String> map) {
        paymentMethod = CommonInfo.PAYMENT_METHOD.CREDIT_AUTH.getCode();
        totAmt = map.get(KEYS.TOT_AMT.name());
        orgAmt = map.get(KEYS.ORG_AMT.name());
        dutyAmt = map.get(KEYS.DUTY_AMT.name());
        taxAmt = map.get(KEYS.TAX_AMT.name());
        insMon = map.get(KEYS.INS_MON.name());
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
            // Unlike the cancel request, PG data adds no order_no here, only the encoded order and
            // product names when they are non-null.
            if(pgData.getOrderName() != null)
                sb.append("&order_name=" + Uri.encode(pgData.getOrderName()));
            if(pgData.getProdName() != null)
                sb.append("&prod_name=" + Uri.encode(pgData.getProdName()));
        }
        else
            return null;

        sb.append("&payment_method=" + paymentMethod);
        sb.append("&tot_amt=" + totAmt);
        sb.append("&org_amt=" + orgAmt);
        sb.append("&duty_amt=" + dutyAmt);
        sb.append("&tax_amt=" + taxAmt);
        // Written as given, so a map value of "3" yields "&ins_mon=3", while a missing value
        // becomes "null".
        sb.append("&ins_mon=" + insMon);
        sb.append("&callback_url=" + CommonInfo.CALLBACK_URL);
        sb.append("&application_id=com.ixtetec.mobile.dionysos.mpsi");
        // unique_key is omitted entirely when null, while other null fields still appear as
        // "null".
        if(uniqueKey != null)
            sb.append("&unique_key=" + uniqueKey);
        sb.append("&store_info=y");

        return Uri.parse(sb.toString());
    }
}
