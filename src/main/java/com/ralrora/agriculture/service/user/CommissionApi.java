/*
 * Declares the Retrofit endpoints for base commission data, sending a message, withdrawal and
 * security verification, each taking the full path through @Url. sendMessage posts without a body,
 * so whatever it needs must be in the URL, while the other two POSTs send a RequestBody.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.user.entity.CommissionEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommissionApi {

    @GET
    Observable<HttpResponse<CommissionEntity>> baseCommission(@Url String url);

    @POST
    Observable<HttpResponse<Object>> sendMessage(@Url String url);

    @POST
    Observable<HttpResponse<Object>> withdrawal(@Url String url, @Body RequestBody body);

    @POST()
    Observable<HttpResponse<Object>> securityVerification(@Url String url, @Body RequestBody body);
}
