/*
 * Retrofit interface for order calls. Each method takes the full request URL through @Url, and the
 * POST methods also take a prebuilt RequestBody. Each returns the server's HttpResponse wrapper,
 * holding the typed result, as an RxJava Observable.
 */
package com.ralrora.agriculture.service.order;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity;
import com.ralrora.agriculture.service.order.entity.OrderListEntity;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 订单相关服务
 */

public interface OrderApi {

    /**
     * 下单
     */
    @POST
    Observable<HttpResponse<PreOrderResultEntity>> makeOrder(@Url String url, @Body RequestBody requestBody);


    /**
     * Posts a prebuilt body the same way makeOrder does and parses the same PreOrderResultEntity
     * result.
     */
    @POST
    Observable<HttpResponse<PreOrderResultEntity>> makeGroupOrder(@Url String url, @Body RequestBody requestBody);

    /**
     * 订单支付
     */
    @GET
    Observable<HttpResponse<OrderPayEntity>> orderPay(@Url String url);

    /**
     * 订单列表
     */
    @GET
    Observable<HttpResponse<ArrayList<OrderListEntity>>> orderList(@Url String url);

    /**
     * A GET whose query travels entirely in the url argument; the reply is parsed into one
     * OrderDetailEntity.
     */
    @GET
    Observable<HttpResponse<OrderDetailEntity>> orderDetail(@Url String url);
}
