/*
 * Builds goods requests and sends them through GoodsApi. Each static method puts together a
 * relative path and its query parameters with RestRequest.Builder, takes the finished address from
 * getUrl, and passes it to the GoodsApi service obtained from RestClient. The returned Observables
 * are Retrofit streams, so no request goes out until a caller subscribes.
 */
package com.ralrora.agriculture.service.goods;

import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity;
import com.ralrora.agriculture.service.goods.entity.GoodsListEntity;
import com.ralrora.agriculture.service.goods.entity.GoodsNoticeEntity;
import com.ralrora.agriculture.service.goods.entity.TabEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

public class GoodsClient {

    /**
     * Gives every method one shared way to get its Retrofit service from RestClient.
     */
    private static <T> T getService(Class<T> service) {
        return RestClient.getService(service);
    }

    /**
     * 获取商品标签列表
     */
    public static Observable<HttpResponse<ArrayList<TabEntity>>> doObtainTab() {
        RestRequest request = new RestRequest.Builder("tab.json").build();
        return getService(GoodsApi.class).obtainTab(request.getUrl());
    }

    /**
     * 获取某标签对应的商品列表
     */
    public static Observable<HttpResponse<GoodsListEntity>> doGoodList(String tabId) {
        // Always asks for the first page with at most 50 items, so the list never holds more than
        // 50 goods for a tab.
        RestRequest request = new RestRequest.Builder("goods/list.json").addParam("limit", "50")
                .addParam("page", "1").addParam("tab_id", tabId).build();
        return getService(GoodsApi.class).goodList(request.getUrl());
    }

    /**
     * 查看商品详情
     */
    public static Observable<HttpResponse<GoodsDetailEntity>> doGoodDetail(String id, String type, String groupId) {
        // The id, type and groupId together pick the item and are sent as _id, type and group_id.
        RestRequest request = new RestRequest.Builder("goods/info.json").addParam("_id", id)
                .addParam("type", type).addParam("group_id", groupId).build();
        return getService(GoodsApi.class).goodDetail(request.getUrl());
    }

    /**
     * Reads the reminder state for one goods item of the given type from goods/remind.json.
     */
    public static Observable<HttpResponse<GoodsNoticeEntity>> doGoodNotice(String type, String goodsId) {
        RestRequest request = new RestRequest.Builder("goods/remind.json").addParam("type", type)
                .addParam("goods_id", goodsId).build();
        return getService(GoodsApi.class).goodNotice(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doSetGoodNotice(int status, String type, String goodsId) {
        // Unlike the other parameters, status is passed to addParam as an int. The response body
        // is left untyped as Object, so callers can only check the wrapper.
        RestRequest request = new RestRequest.Builder("goods/setremind.json").addParam("status", status)
                .addParam("type", type).addParam("goods_id", goodsId).build();
        return getService(GoodsApi.class).setGoodNotice(request.getUrl());
    }

}
