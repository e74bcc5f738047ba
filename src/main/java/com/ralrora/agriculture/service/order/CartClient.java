/*
 * Cart work comes in two halves. Remote calls build a RestRequest, hand its URL (and, for posts,
 * its body) to the CartApi service, and return the resulting Observable for the caller to
 * subscribe to. Local calls read and write goods through the Room CartDao obtained from
 * AppDatabase. The two list-posting methods turn each entity into a JSONObject and send the whole
 * array as one cart_info string parameter. addCartGood keeps the local quantity between 1 and 99,
 * deleting any row that falls to zero or below.
 */
package com.ralrora.agriculture.service.order;

import com.google.gson.Gson;
import com.ralrora.agriculture.service.base.AppDatabase;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.dao.CartDao;
import com.ralrora.agriculture.service.order.entity.CartEntity;
import com.ralrora.agriculture.service.order.entity.CartInfoEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceParamEntity;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车相关的服务
 */
public class CartClient {

    public static Observable<HttpResponse<CartEntity>> doGetCart() {
        RestRequest request = new RestRequest.Builder("cart/get.json").build();
        return RestClient.getService(CartApi.class).getCarts(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doDelCartGoods(String id) {
        // _id names the cart entry to remove; only the built URL reaches the GET call.
        RestRequest request = new RestRequest.Builder("cart/del.json").addParam("_id", id).build();
        return RestClient.getService(CartApi.class).delCart(request.getUrl());
    }

    public static Observable<HttpResponse<Object>> doAddGoodsToCart(List<CartInfoEntity> good) {
        JSONArray jsonArray = new JSONArray();
        // Each CartInfoEntity is serialized by Gson and re-parsed into a JSONObject, so it nests
        // in the array as an object rather than as a quoted string. If any element throws, the
        // catch ends the loop: earlier elements stay in the array and the request is still sent
        // with a partial list. An empty list sends "[]".
        try {
            Gson gson = new Gson();
            for (CartInfoEntity cartGood : good) {
                jsonArray.put(new JSONObject(gson.toJson(cartGood)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestRequest request = new RestRequest.Builder("cart/save.json")
                .addParam("cart_info", jsonArray.toString())
                .post().build();
        return RestClient.getService(CartApi.class).addToCart(request.getUrl(), request.getRequestBody());
    }


    public static Observable<HttpResponse<CartPriceEntity>> doCartPrice(List<CartPriceParamEntity> data) {
        JSONArray jsonArray = new JSONArray();
        // Each item becomes an object with goods_id, type and target_num taken from its goods
        // entity and target count. As in doAddGoodsToCart, an exception, such as a null
        // goodsEntity, stops the loop, but the partial array is still posted.
        try {
            Gson gson = new Gson();
            for (CartPriceParamEntity item : data) {
                JSONObject obj = new JSONObject();
                obj.put("goods_id", item.goodsEntity.get_id());
                obj.put("type", item.goodsEntity.getType());
                obj.put("target_num", item.target_num);
                jsonArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestRequest request = new RestRequest.Builder("goods/calculate.json")
                .addParam("cart_info", jsonArray.toString())
                .post().build();
        return RestClient.getService(CartApi.class).cartPrice(request.getUrl(), request.getRequestBody());
    }


    /**
     * The local helpers below all go through this lookup instead of holding a DAO, so each call
     * fetches the DAO afresh.
     */
    public static CartDao getCartDao() {
        return AppDatabase.getInstance().cartDao();
    }

    /**
     * Adds num, which may be negative, to the quantity stored locally. Returns false and changes
     * nothing if the stored count is already 99 and num adds to it, or the sum exceeds 99; a sum of
     * zero or less deletes the row. Example: stored 95 plus num 10 gives 105, which is rejected.
     */
    public static boolean addCartGood(GoodsEntity node, int num) {
        String id = node.get_id();
        GoodsEntity last = getCartDao().getById(id);
        if (last != null) {
            if (last.getNum() == 99 && num > 0) return false;
            // From here num is the new total, not the delta. With no stored row it stays the
            // caller's value, so a first add of 0 or less only issues a delete by id.
            num += last.getNum();
        }
        if (num > 99) return false;

        if (num <= 0) {
            getCartDao().deleteById(id);
        } else {
            // The caller's node itself is modified before storing, so afterwards that object
            // carries the new total and status 1.
            node.setNum(num);
            node.setStatus(1);
            getCartDao().insertOrUpdate(node);
        }
        return true;
    }

    public static List<GoodsEntity> getCartGoods() {
        // Reads only the local table, including rows written by addCartGood; no server call is
        // made.
        return getCartDao().getAll();
    }

    public static void deleteCartGoods() {
        // Clears only the local table; nothing is sent to the server cart.
        getCartDao().deleteAll();
    }

    public static void deleteCartGood(String goodId) {
        // Local-only removal by goods id, the same step addCartGood takes when a total drops to
        // zero or below.
        getCartDao().deleteById(goodId);
    }

}
