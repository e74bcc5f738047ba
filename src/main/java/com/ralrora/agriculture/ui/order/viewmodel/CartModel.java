/*
 * Adds one goods entry to the shopping cart, in local storage when no user is signed in and
 * through the server when one is. Both paths post a "CART_GOOD_ADD" event carrying the added
 * quantity. When a callback is given, they also show a toast and report the cart count. The
 * signed-in path shows a loading dialog and sends a one-item list to CartClient.doAddGoodsToCart
 * on an io thread. The reply is handled on the main thread, where the same dialog is dismissed at
 * the end.
 */
package com.ralrora.agriculture.ui.order.viewmodel;

import android.content.Context;

import com.android.util.LContext;
import com.android.util.ext.ToastUtil;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.order.entity.CartInfoEntity;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.ui.order.fragment.ShoppingCartFrag;

import common.widget.dialog.loading.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车
 */
public class CartModel {
    /**
     * Receives either a displayable error text or the cart count after a successful add.
     */
    public interface Callback {
        void fail(String error);

        void success(int cartSum);
    }

    /**
     * A null callback still performs the add and posts the event, but it skips both the toast and
     * any result report.
     */
    public static void addCartGood(Context context, final GoodsEntity goodsEntity, final int num, Callback callback) {
        if (UserClient.getUser() == null) {
            // A false return from the local add is reported as hitting the goods order limit,
            // using the goods_order_limit string.
            if (CartClient.addCartGood(goodsEntity, num)) {
                EventBus.getDefault().post(new PushEvent("CART_GOOD_ADD", num));
                if (callback != null) {
                    ToastUtil.show("添加购物车成功");
                    callback.success(getGoodsCount());
                }
            } else {
                if (callback != null)
                    callback.fail(LContext.getString(R.string.goods_order_limit));
            }
            return;
        }
        LoadingDialog loadingDialog = LoadingDialog.showBackCancelableDialog(context, "请稍候");
        List<CartInfoEntity> cartGoods = new ArrayList<>();
        CartInfoEntity cartInfoEntity = new CartInfoEntity();
        cartInfoEntity.goods_id = goodsEntity.get_id();
        cartInfoEntity.num = num;
        cartInfoEntity.type = goodsEntity.getType();
        cartGoods.add(cartInfoEntity);
        BaseResponseObserver<HttpResponse<Object>> baseResponseObserver = new BaseResponseObserver<HttpResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                // A reply that reaches onSuccess can still carry a non-200 code. That case is
                // reported as a failure with the server's alert text, and the goods entity is left
                // unchanged.
                if (response.code != 200) {
                    if (callback != null) {
                        callback.fail(response.alert);
                    }
                    return;
                }
                // The passed entity's quantity is raised only after the server accepted the add.
                // For example, 2 already shown plus num 3 gives 5.
                goodsEntity.setNum(goodsEntity.getNum() + num);
                EventBus.getDefault().post(new PushEvent("CART_GOOD_ADD", num));
                if (callback != null) {
                    ToastUtil.show("添加购物车成功");
                    callback.success(getGoodsCount());
                }
            }

            @Override
            public void onError(HttpResponseException responseException) {
                if (callback != null)
                    callback.fail(responseException.alert);
            }

            @Override
            public void onEnd() {
                loadingDialog.dismiss();
            }
        };
        CartClient.doAddGoodsToCart(cartGoods)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(baseResponseObserver);
    }

    /**
     * The count is a static field of the cart fragment, so this reports whatever the fragment last
     * stored there, not a recount that includes the goods just added.
     */
    public static int getGoodsCount() {
        return ShoppingCartFrag.mGoodsNum;
    }
}
