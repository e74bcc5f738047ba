/*
 * Declares the Retrofit endpoints for goods: the tab list, the goods list for a tab, reminder
 * state, goods detail and setting a reminder. Each method takes the whole request address through
 * @Url, so the caller supplies the path and query. Each returns an Observable of the HttpResponse
 * wrapper around the parsed body.
 */
package com.ralrora.agriculture.service.goods;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity;
import com.ralrora.agriculture.service.goods.entity.GoodsListEntity;
import com.ralrora.agriculture.service.goods.entity.GoodsNoticeEntity;
import com.ralrora.agriculture.service.goods.entity.TabEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GoodsApi {

    /**
     * Sent as a POST with no body, so anything the server needs must already be in the address.
     */
    @POST
    Observable<HttpResponse<Object>> setGoodNotice(@Url String url);

    @GET
    Observable<HttpResponse<ArrayList<TabEntity>>> obtainTab(@Url String url);

    @GET
    Observable<HttpResponse<GoodsListEntity>> goodList(@Url String url);

    @GET
    Observable<HttpResponse<GoodsNoticeEntity>> goodNotice(@Url String url);

    @GET
    Observable<HttpResponse<GoodsDetailEntity>> goodDetail(@Url String url);
}
