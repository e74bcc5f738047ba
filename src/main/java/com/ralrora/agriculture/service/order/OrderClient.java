/*
 * Builds order requests for the OrderApi service and keeps a pickup contact in preferences. The
 * create methods add goods, the prepay flag, vouchers and an address to a RestRequest.Builder,
 * then post it and return the service's Observable. The query methods hand only the built URL to a
 * GET call. When no address id is given, both create methods fall back to AddressClient's default
 * address and write its id back into the passed order. saveRepoUserPhone stores a pickup user and
 * phone, which getRepoUser and getRepoPhone read back, falling back to the signed-in user's
 * nickname and mobile.
 */
package com.ralrora.agriculture.service.order;

import android.text.TextUtils;

import com.android.util.ext.SPUtil;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.RestClient;
import com.ralrora.agriculture.service.base.RestRequest;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.entity.OrderDetailEntity;
import com.ralrora.agriculture.service.order.entity.OrderListEntity;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.ralrora.agriculture.service.order.entity.PreGroupOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.AddressEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单相关的服务
 */
public class OrderClient {

    /**
     * Preference keys shared by saveRepoUserPhone and the two getters; renaming them orphans
     * values already saved under the old keys.
     */
    private static final String REPO_USER = "REPO_USER";
    private static final String REPO_PHONE = "REPO_PHONE";

    public static Observable<HttpResponse<PreOrderResultEntity>> doCreateOrder(PreOrderEntity order) {

        RestRequest.Builder builder = new RestRequest.Builder("order.json");
        List<GoodsEntity> goodsEntityList = order.goods;
        // Goods go out as indexed form keys: the first item gives goods[0][_id], goods[0][num] and
        // goods[0][type], and the second gives goods[1][...]. order.goods must therefore be a
        // non-null list.
        int num = goodsEntityList.size();
        for (int i = 0; i < num; i++) {
            GoodsEntity goodsEntity = goodsEntityList.get(i);
            builder.addParam("goods[" + i + "][_id]", goodsEntity.get_id());
            builder.addParam("goods[" + i + "][num]", goodsEntity.getNum());
            builder.addParam("goods[" + i + "][type]", goodsEntity.getType());
        }
        builder.addParam("is_prepay", order.is_prepay);


        // Only orderType 1 takes the address branch; any other value is handled as a pickup order
        // with repo_id.
        if (order.orderType == 1) {
            //除自提订单外补充地址信息
            if (TextUtils.isEmpty(order.user_addr_id)) {
                AddressEntity addressEntity = AddressClient.getDefaultAddress();
                if (addressEntity != null)
                    order.user_addr_id = addressEntity._id;
            }
            if (!TextUtils.isEmpty(order.user_addr_id))
                builder.addParam("user_addr_id", order.user_addr_id);
        } else {
            //自提订单需要补充自提点信息
            if (!TextUtils.isEmpty(order.repo_id))
                builder.addParam("repo_id", order.repo_id);
            // Pickup orders sent with is_prepay 0 also carry mobile and receiver exactly as given
            // in the order.
            if (order.is_prepay == 0) {
                builder.addParam("mobile", order.mobile);
                builder.addParam("receiver", order.receiver);
            }
        }
        // Voucher handling depends on is_prepay. With 0, prepay_hash is sent and a null or empty
        // voucher id becomes "", so both voucher keys are always present. With any other value, a
        // voucher key is sent only when non-null, so "" is passed on but null is left out.
        // Example: voucher_id null gives voucher_id="" under 0 and no key at all under 1.
        if (order.is_prepay == 0) {
            builder.addParam("prepay_hash", order.prepay_hash);
            builder.addParam("voucher_id", TextUtils.isEmpty(order.voucher_id) ? "" : order.voucher_id);
            builder.addParam("freight_voucher_id", TextUtils.isEmpty(order.freight_voucher_id) ? "" : order.freight_voucher_id);
        } else {
            if (order.voucher_id != null)
                builder.addParam("voucher_id", order.voucher_id);
            if (order.freight_voucher_id != null)
                builder.addParam("freight_voucher_id", order.freight_voucher_id);
        }
        RestRequest request = builder.post().build();
        return RestClient.getService(OrderApi.class).makeOrder(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<PreOrderResultEntity>> doCreateGroupOrder(PreGroupOrderEntity order) {

        RestRequest.Builder builder = new RestRequest.Builder("order/group.json");

        builder.addParam("goods_id", order.goods_id);
        builder.addParam("group_id", order.group_id);
        builder.addParam("num", order.num);

        builder.addParam("is_prepay", order.is_prepay);

        // Same voucher rules as doCreateOrder, keyed on this order's is_prepay.
        if (order.is_prepay == 0) {
            builder.addParam("prepay_hash", order.prepay_hash);
            builder.addParam("voucher_id", TextUtils.isEmpty(order.voucher_id) ? "" : order.voucher_id);
            builder.addParam("freight_voucher_id", TextUtils.isEmpty(order.freight_voucher_id) ? "" : order.freight_voucher_id);
        } else {
            if (order.voucher_id != null)
                builder.addParam("voucher_id", order.voucher_id);
            if (order.freight_voucher_id != null)
                builder.addParam("freight_voucher_id", order.freight_voucher_id);
        }

        // Unlike doCreateOrder there is no orderType check, so the default-address fallback runs
        // whenever user_addr_id is empty, again writing the id back into order.
        if (TextUtils.isEmpty(order.user_addr_id)) {
            AddressEntity addressEntity = AddressClient.getDefaultAddress();
            if (addressEntity != null)
                order.user_addr_id = addressEntity._id;
        }
        if (!TextUtils.isEmpty(order.user_addr_id))
            builder.addParam("user_addr_id", order.user_addr_id);

        RestRequest request = builder.post().build();
        return RestClient.getService(OrderApi.class).makeOrder(request.getUrl(), request.getRequestBody());
    }

    public static Observable<HttpResponse<OrderPayEntity>> doOrderPay(String id, String way) {
        // The order id and payment way travel as _id and way on a GET; the reply is parsed as
        // OrderPayEntity.
        RestRequest request = new RestRequest.Builder("order/toPay.json")
                .addParam("_id", id)
                .addParam("way", way)
                .build();
        return RestClient.getService(OrderApi.class).orderPay(request.getUrl());
    }

    public static Observable<HttpResponse<ArrayList<OrderListEntity>>> doOrderList(String status) {
        // Always asks for page 1 with limit 50; no later page is requested here.
        RestRequest request = new RestRequest.Builder("order/list.json")
                .addParam("limit", "50")
                .addParam("page", "1")
                .addParam("status", status).build();
        return RestClient.getService(OrderApi.class).orderList(request.getUrl());
    }

    public static Observable<HttpResponse<OrderDetailEntity>> doOrderDetail(String id, String role) {
        // Shares the order.json path with doCreateOrder but goes out as a GET through orderDetail.
        // role is added only when non-empty, and _id always.
        RestRequest.Builder builder = new RestRequest.Builder("order.json");
        if (!TextUtils.isEmpty(role)) {
            builder.addParam("role", role);
        }
        builder.addParam("_id", id);
        RestRequest request = builder.build();
        return RestClient.getService(OrderApi.class).orderDetail(request.getUrl());
    }

    public static void saveRepoUserPhone(String user, String phone) {
        // Empty strings can be stored here; the getters then treat them as unset and fall back to
        // the user profile.
        SPUtil.setString(REPO_PHONE, phone);
        SPUtil.setString(REPO_USER, user);
    }

    public static String getRepoUser() {
        String val = SPUtil.getString(REPO_USER);
        // A null or empty stored value falls back to UserClient.getUser().nickname, so a user must
        // be available in that case.
        return TextUtils.isEmpty(val) ? UserClient.getUser().nickname : val;
    }

    public static String getRepoPhone() {
        String val = SPUtil.getString(REPO_PHONE);
        // Same fallback rule as getRepoUser, using the user's mobile instead of the nickname.
        return TextUtils.isEmpty(val) ? UserClient.getUser().mobile : val;
    }


}
