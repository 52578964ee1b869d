/*
 * Carries the fields of a cash authorization cancel request and turns them into a
 * checkmobileitwell URI. The constructor copies values out of a map keyed by IAuthData.KEYS names.
 * The setters attach either VAN or PG terminal data, and getUri reads both to choose the device
 * and mode parameters before appending the request fields in a fixed order.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.CommonInfo;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

import java.util.Map;

public class CashAuthCancelData implements IAuthData {
    private VanData vanData;
    private PGData pgData;
    /**
     * Fixed to "4" at construction, and nothing in the class changes it afterwards.
     */
    private String paymentMethod = CommonInfo.PAYMENT_METHOD.CASH_AUTH_CANCEL.getCode();
    private String cancelReason;
    private String tradeType;
    private String cardGbn;
    private String ccName = "";
    private String msData;
    private String appNo;
    private String totAmt;
    private String txDt;
    private String uniqueKey = "";

    /**
     * Any key missing from the map leaves its field null, including ccName and uniqueKey despite
     * their empty defaults. getUri then writes such a field as the text "null", except unique_key,
     * which it skips.
     */
    public CashAuthCancelData(Map<String, String> map) {
        cancelReason = map.get(KEYS.CANCEL_REASON.name());
        tradeType = map.get(KEYS.TRADE_TYPE.name());
        cardGbn = map.get(KEYS.CARD_GBN.name());
        ccName = map.get(KEYS.CC_NAME.name());
        msData = map.get(KEYS.MS_DATA.name());
        appNo = map.get(KEYS.APP_NO.name());
        totAmt = map.get(KEYS.TOT_AMT.name());
        txDt = map.get(KEYS.TX_DT.name());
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

    /**
     * Returns null when neither setter received a non-null value. If both were set, the VAN values
     * win and the PG data is ignored. Values go in exactly as stored, so a tot_amt of 1000 yields
     * "&tot_amt=1000".
     */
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
        sb.append("&cancel_reason=" + cancelReason);
        sb.append("&trade_type=" + tradeType);
        sb.append("&card_gbn=" + cardGbn);
        sb.append("&cc_name=" + ccName);
        sb.append("&ms_data=" + msData);
        sb.append("&app_no=" + appNo);
        sb.append("&tot_amt=" + totAmt);
        sb.append("&tx_dt=" + txDt);
        sb.append("&callback_url=" + CommonInfo.CALLBACK_URL);
        sb.append("&application_id=com.ixtetec.mobile.dionysos.mpsi");
        if(uniqueKey != null)
            sb.append("&unique_key=" + uniqueKey);
        sb.append("&store_info=y");

        return Uri.parse(sb.toString());
    }
}
