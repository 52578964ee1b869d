/*
 * Declares the Retrofit POST call that sends a MID request entity as JSON and returns the raw
 * response body.
 */
package com.ixtetec.mobile.dionysos.mpsi.restApi.credit;

import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_RequestMID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RestApiCreditCert {
    /**
     * Resolved relative to the client's base URL.
     */
    @Headers({"Content-type: application/json",
            "Accept: */*",
            "charset: utf-8"})
    @POST("api/pki/liqr/request/mid")
    Call<ResponseBody> postRequestMid(@Body Entity_RequestMID entityRequestMID);
}
