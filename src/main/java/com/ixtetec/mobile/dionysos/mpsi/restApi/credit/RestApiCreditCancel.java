/*
 * Declares the Retrofit POST call that sends a cancel request entity as JSON and returns the raw
 * response body.
 */
package com.ixtetec.mobile.dionysos.mpsi.restApi.credit;

import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditReqCancel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RestApiCreditCancel {
    /**
     * The relative path resolves against the client's base URL.
     */
    @Headers({"Content-type: application/json",
            "Accept: */*",
            "charset: utf-8"})
    @POST("api/pki/liqr/approv/cancel")
    Call<ResponseBody> postRequestCreditCancel(@Body Entity_CreditReqCancel entityCreditReqCancel);
}
