/*
 * Contract for the request builders. KEYS names serve as the map keys their constructors read. Two
 * setters attach VAN or PG terminal data and return an IAuthData, and getUri yields the launch
 * URI.
 */
package com.ixtetec.mobile.dionysos.checkMobile.data.auth;

import android.net.Uri;

import com.ixtetec.mobile.dionysos.checkMobile.data.service.PGData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;

public interface IAuthData {
    enum KEYS {
        APP_NO, TOT_AMT, ORG_AMT, DUTY_AMT, TAX_AMT,
        INS_MON, TRADE_TYPE, TX_DT, MS_DATA, TRADE_OPTION,
        CARD_NO, CC_NAME, CARD_GBN, CANCEL_REASON,
        UNIQUE_KEY
    }

    public IAuthData setVANData(VanData vanData);
    public IAuthData setPGData(PGData pgData);
    public Uri getUri();
}
