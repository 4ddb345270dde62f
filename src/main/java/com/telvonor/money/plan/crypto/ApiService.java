/*
 * Declares one GET call whose full URL is given per call, returning the whole response with its
 * status and raw body.
 */
package com.telvonor.money.plan.crypto;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ApiService {
    @GET
    Observable<Response<ResponseBody>> fetchUrl(@Url String url);
}
