/*
 * Declares two Retrofit endpoints for order management: a GET for a list of OrderListEntity and a
 * POST with a RequestBody for sending goods, both taking the full path through @Url.
 */
package com.ralrora.agriculture.service.user;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.order.entity.OrderListEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrderManagerApi {

    @GET
    Observable<HttpResponse<List<OrderListEntity>>> managerOrderList(@Url String url);

    @POST
    Observable<HttpResponse<Object>> sendGoods(@Url String url, @Body RequestBody body);
}
