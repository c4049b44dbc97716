/*
 * Retrofit service that sends a GET to a full URL given by the caller, with a fixed version
 * header, and returns the raw body.
 */
package com.evrolix.gamesdk.common.network.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface AwGetRequest {
    @Headers({"version:2190"})
    @GET
    Call<ResponseBody> get(@Url String url);
}
