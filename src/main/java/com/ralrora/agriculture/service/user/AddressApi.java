/*
 * Declares the Retrofit endpoints for user addresses, the province and city list, and the store
 * list. Every method takes the full request path through @Url, so any query parameters are already
 * in that string, and the POST calls also send a prebuilt RequestBody. Results come back as
 * Observables of HttpResponse around the typed payload; the Object ones carry no typed data.
 * AddressClient builds those URLs and bodies.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.service.user.entity.AddressEntity;
import com.ralrora.agriculture.service.user.entity.ProvinceCityEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AddressApi {

    @POST
    Observable<HttpResponse<Object>> addAddress(@Url String url, @Body RequestBody body);

    @POST
    Observable<HttpResponse<Object>> updateAddress(@Url String url, @Body RequestBody body);

    @GET
    Observable<HttpResponse<List<AddressEntity>>> getAddress(@Url String url);

    @GET
    Observable<HttpResponse<AddressEntity>> getAddressById(@Url String url);

    @POST
    Observable<HttpResponse<Object>> deleteAddress(@Url String url, @Body RequestBody body);

    @GET
    Observable<HttpResponse<List<ProvinceCityEntity>>> getProvCityList(@Url String url);

    @GET
    Observable<HttpResponse<List<StoreEntity>>> getRepoList(@Url String url);
}
