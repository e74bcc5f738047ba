/*
 * Loads, adds to, deletes from and prices the shopping cart, posting each outcome to mNetLiveData
 * as a NetReqResult tagged with a TAG_ constant. Without a signed-in user, listing, adding and
 * deleting work on the local cart held by CartClient and report at once. With a signed-in user
 * they use the server cart. Loading the list for a signed-in user first uploads any locally kept
 * goods, then clears them, and then fetches the server cart, so goods kept locally move to the
 * server cart. Pricing always calls the server.
 */
package com.ralrora.agriculture.ui.order.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.android.util.LContext;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.base.ResponseTransfromer;
import com.ralrora.agriculture.service.goods.entity.GoodsEntity;
import com.ralrora.agriculture.service.order.CartClient;
import com.ralrora.agriculture.service.order.entity.CartEntity;
import com.ralrora.agriculture.service.order.entity.CartInfoEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceEntity;
import com.ralrora.agriculture.service.order.entity.CartPriceParamEntity;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartViewModel extends BaseAndroidViewModel {
    public static final String TAG_PRICE = "PRICE";
    public static final String TAG_LIST = "LIST";
    public static final String TAG_DEL = "DEL";
    public static final String TAG_ADD = "ADD";
    public static final String TAG_PREORDER = "preOrder";

    /**
     * One stream serves every request; the tag tells which call the result belongs to.
     */
    public MutableLiveData<NetReqResult> mNetLiveData = new MutableLiveData<>();

    public ShoppingCartViewModel(@NonNull Application application) {
        super(application);
    }

    @SuppressLint("AutoDispose")
    public void getCartList() {
        // Read before the user check because the local branch reports it and the signed-in branch
        // decides from it whether to upload.
        List<GoodsEntity> cartGoods = CartClient.getCartGoods();

        if (UserClient.getUser() == null) {
            int cartSum = 0;
            for (GoodsEntity goodsEntity : cartGoods) {
                cartSum += goodsEntity.getNum();
            }
            CartEntity cartEntity = new CartEntity();
            cartEntity.cart_sum = cartSum;
            cartEntity.goods = cartGoods;
            mNetLiveData.postValue(new NetReqResult(TAG_LIST, null, true, cartEntity));
            return;
        }
        if (!cartGoods.isEmpty()) {
            List<CartInfoEntity> cartGoodsParam = new ArrayList<>();
            for (GoodsEntity goodsEntity : cartGoods) {
                CartInfoEntity cartInfoEntity = new CartInfoEntity();
                cartInfoEntity.goods_id = goodsEntity.get_id();
                // The whole local quantity goes in target_num, whereas the add calls fill num with
                // an increment.
                cartInfoEntity.target_num = goodsEntity.getNum();
                cartInfoEntity.type = goodsEntity.getType();
                cartGoodsParam.add(cartInfoEntity);
            }
            // The flatMap runs only once the upload emits. On an upload error or a failure reply the
            // local goods are not deleted and will be uploaded again on the next call.
            BaseResponseObserver<CartEntity> cartObserver = CartClient.doAddGoodsToCart(cartGoodsParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<HttpResponse<Object>, Observable<CartEntity>>() {
                        @Override
                        public Observable<CartEntity> apply(HttpResponse<Object> objectHttpResponse) throws Exception {
                            // The return value is unused. The call runs so that a failed upload
                            // reply ends the chain here, as the comment above describes.
                            new ResponseTransfromer<Object>().apply(objectHttpResponse);
                            // local cart goods were uploaded, clear them before loading the server cart
                            CartClient.deleteCartGoods();
                            // Chained inside flatMap, so the server cart is fetched only after the
                            // upload succeeded and the local goods were cleared.
                            return CartClient.doGetCart().map(new ResponseTransfromer<CartEntity>());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseResponseObserver<CartEntity>() {
                        @Override
                        public void onSuccess(CartEntity cartEntity) {
                            mNetLiveData.postValue(new NetReqResult(TAG_LIST, null, true, cartEntity));
                        }

                        @Override
                        public void onError(HttpResponseException responseException) {
                            // List failures post the alert without the exception, unlike delete
                            // failures.
                            mNetLiveData.postValue(new NetReqResult(TAG_LIST, responseException.alert, false));
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
            // Subscribed directly rather than through executeHttp, so the observer is handed to
            // the base class here.
            addObserver(cartObserver);
        } else {
            // With no local goods there is nothing to upload, so only the server cart is fetched.
            executeHttp(CartClient.doGetCart(), new BaseResponseObserver<CartEntity>() {
                @Override
                public void onSuccess(CartEntity cartEntity) {
                    mNetLiveData.postValue(new NetReqResult(TAG_LIST, null, true, cartEntity));
                }

                @Override
                public void onError(HttpResponseException responseException) {
                    mNetLiveData.postValue(new NetReqResult(TAG_LIST, responseException.alert, false));
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }

    /**
     * Signed out, the goods are removed from the local cart by get_id and success is reported at
     * once. Signed in, the server delete uses getData_id instead. Both success paths post the
     * passed entity back.
     */
    public void delCartGood(final GoodsEntity goodsEntity) {
        if (UserClient.getUser() == null) {
            CartClient.deleteCartGood(goodsEntity.get_id());
            mNetLiveData.postValue(new NetReqResult(TAG_DEL, null, true, goodsEntity));
            return;
        }
        executeHttp(CartClient.doDelCartGoods(goodsEntity.getData_id()), new BaseResponseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        mNetLiveData.postValue(new NetReqResult(TAG_DEL, null, true, goodsEntity));
                    }

                    @Override
                    public void onError(HttpResponseException responseException) {
                        mNetLiveData.postValue(new NetReqResult(TAG_DEL, responseException.alert, false, responseException));
                    }

                    @Override
                    public void onEnd() {

                    }
                }
        );
    }

    /**
     * The request list is built before the user check even though only the signed-in path sends
     * it. Locally, a false add result is reported as hitting the goods_order_limit. On the server
     * path, the entity's quantity rises after success; for example, 1 plus num 2 gives 3.
     */
    public void addCartGood(final GoodsEntity goodsEntity, final int num) {
        List<CartInfoEntity> cartGoodsParam = new ArrayList<>();

        CartInfoEntity cartInfoEntity = new CartInfoEntity();
        cartInfoEntity.goods_id = goodsEntity.get_id();
        cartInfoEntity.num = num;
        cartInfoEntity.type = goodsEntity.getType();
        cartGoodsParam.add(cartInfoEntity);

        if (UserClient.getUser() == null) {
            if (CartClient.addCartGood(goodsEntity, num))
                mNetLiveData.postValue(new NetReqResult(TAG_ADD, null, true, goodsEntity));
            else
                mNetLiveData.postValue(new NetReqResult(TAG_ADD, LContext.getString(R.string.goods_order_limit), false));
            return;
        }
        executeHttp(CartClient.doAddGoodsToCart(cartGoodsParam), new BaseResponseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        goodsEntity.setNum(goodsEntity.getNum() + num);
                        mNetLiveData.postValue(new NetReqResult(TAG_ADD, null, true, goodsEntity));
                    }

                    @Override
                    public void onError(HttpResponseException responseException) {
                        mNetLiveData.postValue(new NetReqResult(TAG_ADD, responseException.alert, false));
                    }

                    @Override
                    public void onEnd() {

                    }
                }
        );
    }


    /**
     * Every passed entity is sent with its current quantity as target_num, and an empty list is
     * still sent. A failure posts a null payload along with the alert.
     */
    public void updatePrice(List<GoodsEntity> data) {
        List<CartPriceParamEntity> cartGoodsParam = new ArrayList<>();
        for (GoodsEntity goodsEntity : data) {
            CartPriceParamEntity cartPriceParamEntity = new CartPriceParamEntity();
            cartPriceParamEntity.goodsEntity = goodsEntity;
            cartPriceParamEntity.target_num = goodsEntity.getNum();
            cartGoodsParam.add(cartPriceParamEntity);
        }
        executeHttp(CartClient.doCartPrice(cartGoodsParam), new BaseResponseObserver<CartPriceEntity>() {
                    @Override
                    public void onSuccess(CartPriceEntity cartPriceEntity) {
                        mNetLiveData.postValue(new NetReqResult(TAG_PRICE, null, true, cartPriceEntity));
                    }

                    @Override
                    public void onError(HttpResponseException responseException) {
                        mNetLiveData.postValue(new NetReqResult(TAG_PRICE, responseException.alert, false, null));
                    }

                    @Override
                    public void onEnd() {

                    }
                }
        );
    }
}
