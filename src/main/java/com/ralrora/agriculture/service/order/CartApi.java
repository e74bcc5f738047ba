/*
 * Retrofit interface for cart calls. Every method takes a complete URL through @Url, and the POST
 * methods also take a prebuilt RequestBody. Each returns the server's HttpResponse wrapper as an
 * RxJava Observable.
 */
package com.ralrora.agriculture.service.order;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.order.entity.CartEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CartApi {
    @GET
    Observable<HttpResponse<CartEntity>> getCarts(@Url String url);

    /**
     * Deletion is a GET, so the entry to remove has to be named in the URL itself.
     */
    @GET
    Observable<HttpResponse<Object>> delCart(@Url String url);

    @POST
    Observable<HttpResponse<Object>> addToCart(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<HttpResponse<CartPriceEntity>> cartPrice(@Url String url, @Body RequestBody requestBody);

}
