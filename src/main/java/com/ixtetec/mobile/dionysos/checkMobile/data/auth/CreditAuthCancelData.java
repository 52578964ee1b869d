/*
 * Builds the checkmobileitwell URI that cancels a credit authorization, with payment_method "2".
 * The constructor copies the approval number, card data, amount, transaction date and installment
 * months from a map keyed by IAuthData.KEYS names. setVANData or setPGData attaches terminal data.
 * getUri writes the terminal block first, then the request fields, then the callback and the
 * store_info flag.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

import java.util.Map;

public class CreditAuthCancelData implements IAuthData {
    private VanData vanData;
    private PGData pgData;
    private String paymentMethod = "";
    private String appNo = "";
    private String ccName = "";
    private String tradeType = "";
    private String totAmt = "";
    private String txDt = "";
    private String cardNo = "";
    private String insMon = "";
    private String uniqueKey = "";

    /**
     * Keys absent from the map leave the matching field null, which getUri later writes as "null".
     */
    public CreditAuthCancelData(Map<String, String> map) {
        paymentMethod = CommonInfo.PAYMENT_METHOD.CREDIT_AUTH_CANCEL.getCode();
        appNo = map.get(KEYS.APP_NO.name());
        tradeType = map.get(KEYS.TRADE_TYPE.name());
        cardNo = map.get(KEYS.CARD_NO.name());
        ccName = map.get(KEYS.CC_NAME.name());
        totAmt = map.get(KEYS.TOT_AMT.name());
        txDt = map.get(KEYS.TX_DT.name());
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

        // VAN is checked first, so when both services are set the PG order fields are never
        // written.
        if(vanData != null) {
            sb.append("&device_id=" + vanData.getDeviceId());
            sb.append("&business_no=" + vanData.getBusinessNo());
            sb.append("&mode=" + vanData.getMode());
        }
        else if(pgData != null){
            sb.append("&device_id=" + pgData.getPGDeviceId());
            sb.append("&business_no=" + pgData.getPGBusinessNo());
            sb.append("&mode=" + pgData.getMode());
            // Only the PG branch adds order data, and each piece only when non-null. Names go
            // through Uri.encode, so spaces and non-ASCII text become percent escapes: "Gift Box"
            // becomes "Gift%20Box". order_no is appended unchanged.
            if(pgData.getOrderNo() != null)
                sb.append("&order_no=" + pgData.getOrderNo());
            if(pgData.getOrderName() != null)
                sb.append("&order_name=" + Uri.encode(pgData.getOrderName()));
            if(pgData.getProdName() != null)
                sb.append("&prod_name=" + Uri.encode(pgData.getProdName()));
        }
        else
            return null;

        // The request fields follow in the same fixed order regardless of which service supplied
        // the terminal block.
        sb.append("&payment_method=" + paymentMethod);
        sb.append("&app_no=" + appNo);
        sb.append("&trade_type=" + tradeType);
        sb.append("&card_no=" + cardNo);
        sb.append("&cc_name=" + ccName);
        sb.append("&tot_amt=" + totAmt);
        sb.append("&tx_dt=" + txDt);
        sb.append("&ins_mon=" + insMon);
        sb.append("&callback_url=" + CommonInfo.CALLBACK_URL);
        sb.append("&application_id=com.ixtetec.mobile.dionysos.mpsi");
        if(uniqueKey != null)
            sb.append("&unique_key=" + uniqueKey);
        sb.append("&store_info=y");

        return Uri.parse(sb.toString());
    }
}
