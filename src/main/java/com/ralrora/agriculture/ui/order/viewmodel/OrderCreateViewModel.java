/*
 * Creates regular and group orders, previews coupon prices through the same create endpoints, and
 * starts payment. Every outcome is posted to mNetLiveData as a NetReqResult tagged TAG_ORDER or
 * TAG_COUPON. Successful order results are kept in static fields, so other code can read them
 * through the static getters after this view model is gone. getToDoorOrderResult returns the
 * latest result for orderType 1 or a group order, and getToStoreOrderResult returns the latest for
 * any other type. A store list is fetched together with an order only when the caller asks for it
 * and none is cached. Once cached, it is attached to every later successful regular order result.
 */
package com.ralrora.agriculture.ui.order.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.ralrora.agriculture.common.event.PushEvent;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.base.ResponseTransfromer;
import com.ralrora.agriculture.service.order.OrderClient;
import com.ralrora.agriculture.service.order.entity.OrderPayEntity;
import com.ralrora.agriculture.service.order.entity.PreGroupOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderEntity;
import com.ralrora.agriculture.service.order.entity.PreOrderResultEntity;
import com.ralrora.agriculture.service.order.entity.StoreEntity;
import com.ralrora.agriculture.service.user.AddressClient;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderCreateViewModel extends BaseAndroidViewModel {
    /**
     * Static, so the value is shared by all instances and outlives each one. Each successful
     * create of the matching kind overwrites it.
     */
    private static PreOrderResultEntity mToDoorOrderResult;
    private static PreOrderResultEntity mToStoreOrderResult;
    /**
     * Filled only by the zip branch of makeOrder and null until then. orderSuccess copies it into
     * each result.
     */
    private static List<StoreEntity> storeEntities;

    public static final String TAG_ORDER = "CREATE_ORDER";
    public static final String TAG_COUPON = "COUPON_PRICE";

    /**
     * One stream is shared by all requests, so observers tell outcomes apart by tag. Successes
     * carry the result entity and failures carry the exception.
     */
    public MutableLiveData<NetReqResult> mNetLiveData = new MutableLiveData<>();

    public OrderCreateViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Never asks for the store list, but orderSuccess still attaches any list cached by an earlier
     * call.
     */
    public void makeOrder(PreOrderEntity preOrderEntity) {
        makeOrder(preOrderEntity, false);
    }

    @SuppressLint("AutoDispose")
    public void makeOrder(final PreOrderEntity preOrderEntity, boolean needRepoList) {
        // A non-empty cached list makes this call take the plain branch even when needRepoList is
        // true, so the store list is fetched at most until one is held.
        if (needRepoList && (storeEntities == null || storeEntities.isEmpty())) {
            // Without a known location the coordinates stay 0 and 0 and are still sent to the
            // store list request.
            double longitude = 0;
            double latitude = 0;
            if (LocationService.mLocation != null) {
                longitude = LocationService.mLocation.getLongitude();
                latitude = LocationService.mLocation.getLatitude();
            }
            BaseResponseObserver<PreOrderResultEntity> orderObserver = new BaseResponseObserver<PreOrderResultEntity>() {
                @Override
                public void onSuccess(PreOrderResultEntity result) {
                    orderSuccess(preOrderEntity, result);
                }

                @Override
                public void onError(HttpResponseException responseException) {
                    mNetLiveData.postValue(new NetReqResult(TAG_ORDER, responseException.alert, false, responseException));
                }

                @Override
                public void onEnd() {

                }
            };
            // zip emits once, after both replies have been unwrapped by ResponseTransfromer. An
            // error from either request ends the zip and goes to onError with TAG_ORDER, leaving
            // the store cache as it was.
            Observable.zip(
                    OrderClient.doCreateOrder(preOrderEntity).map(new ResponseTransfromer<>()),
                    AddressClient.doGetRepoList(longitude, latitude).map(new ResponseTransfromer<>()),
                    new BiFunction<PreOrderResultEntity, List<StoreEntity>, PreOrderResultEntity>() {
                        @Override
                        public PreOrderResultEntity apply(PreOrderResultEntity preOrderResultEntity, List<StoreEntity> storeList) throws Exception {
                            // Caching happens inside the combiner, so the list is already stored
                            // when orderSuccess reads it for this same result.
                            storeEntities = storeList;
                            return preOrderResultEntity;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(orderObserver);
            // This branch subscribes directly instead of going through executeHttp, so the
            // observer is handed to the base class here.
            addObserver(orderObserver);
        } else {
            // Only the order request is sent; storeEntities keeps any earlier value.
            executeHttp(OrderClient.doCreateOrder(preOrderEntity), new BaseResponseObserver<PreOrderResultEntity>() {
                        @Override
                        public void onSuccess(PreOrderResultEntity result) {
                            orderSuccess(preOrderEntity, result);
                        }

                        @Override
                        public void onError(HttpResponseException responseException) {
                            mNetLiveData.postValue(new NetReqResult(TAG_ORDER, responseException.alert, false, responseException));
                        }

                        @Override
                        public void onEnd() {

                        }
                    }
            );
        }
    }

    /**
     * Fills the result with the cached store list and the request, then stores it by order type.
     * For example, orderType 1 goes to the to-door field and orderType 2 goes to the to-store
     * field. A CART_REFRESH event is posted only when is_prepay is 0.
     */
    private void orderSuccess(PreOrderEntity preOrderEntity, PreOrderResultEntity result) {
        result.storeEntities = storeEntities;
        result.requestParam = preOrderEntity;
        if(preOrderEntity.orderType==1){
            mToDoorOrderResult = result;
        }else{
            mToStoreOrderResult = result;
        }
        if (preOrderEntity.is_prepay == 0) {
            EventBus.getDefault().post(new PushEvent("CART_REFRESH"));
        }
        mNetLiveData.postValue(new NetReqResult(TAG_ORDER, null, true, result));
    }

    /**
     * Group results always go to the to-door field whatever the order type is. They get no store
     * list, and no cart refresh event is posted.
     */
    public void makeGroupOrder(final PreGroupOrderEntity preOrderEntity) {
        executeHttp(OrderClient.doCreateGroupOrder(preOrderEntity), new BaseResponseObserver<PreOrderResultEntity>() {
                    @Override
                    public void onSuccess(PreOrderResultEntity result) {
                        result.requestParam = preOrderEntity;
                        mToDoorOrderResult = result;
                        mNetLiveData.postValue(new NetReqResult(TAG_ORDER, null, true, result));
                    }

                    @Override
                    public void onError(HttpResponseException responseException) {
                        mNetLiveData.postValue(new NetReqResult(TAG_ORDER, responseException.alert, false, responseException));
                    }

                    @Override
                    public void onEnd() {

                    }
                }
        );
    }

    /**
     * Results are tagged TAG_COUPON and are not stored, so a price preview never replaces a kept
     * order result. A PreGroupOrderEntity is routed to the group create endpoint, and any other
     * entity goes to the regular one.
     */
    public void couponPrice(PreOrderEntity preOrderEntity) {
        if (preOrderEntity instanceof PreGroupOrderEntity) {
            PreGroupOrderEntity preGroupOrderEntity = (PreGroupOrderEntity) preOrderEntity;
            executeHttp(OrderClient.doCreateGroupOrder(preGroupOrderEntity), new BaseResponseObserver<PreOrderResultEntity>() {
                        @Override
                        public void onSuccess(PreOrderResultEntity result) {
                            result.requestParam = preOrderEntity;
                            mNetLiveData.postValue(new NetReqResult(TAG_COUPON, null, true, result));
                        }

                        @Override
                        public void onError(HttpResponseException responseException) {
                            mNetLiveData.postValue(new NetReqResult(TAG_COUPON, responseException.alert, false, responseException));
                        }

                        @Override
                        public void onEnd() {

                        }
                    }
            );
        } else {
            executeHttp(OrderClient.doCreateOrder(preOrderEntity), new BaseResponseObserver<PreOrderResultEntity>() {
                        @Override
                        public void onSuccess(PreOrderResultEntity result) {
                            result.requestParam = preOrderEntity;
                            mNetLiveData.postValue(new NetReqResult(TAG_COUPON, null, true, result));
                        }

                        @Override
                        public void onError(HttpResponseException responseException) {
                            mNetLiveData.postValue(new NetReqResult(TAG_COUPON, responseException.alert, false, responseException));
                        }

                        @Override
                        public void onEnd() {

                        }
                    }
            );
        }
    }

    /**
     * Payment shares TAG_ORDER with order creation. Observers must tell the two apart by payload
     * type: OrderPayEntity for payment, PreOrderResultEntity for creation.
     */
    public void toPay(String order_id, String payType) {
        executeHttp(OrderClient.doOrderPay(order_id, payType), new BaseResponseObserver<OrderPayEntity>() {
                    @Override
                    public void onSuccess(OrderPayEntity result) {
                        mNetLiveData.postValue(new NetReqResult(TAG_ORDER, null, true, result));
                    }

                    @Override
                    public void onError(HttpResponseException responseException) {
                        mNetLiveData.postValue(new NetReqResult(TAG_ORDER, responseException.alert, false, responseException));
                    }

                    @Override
                    public void onEnd() {

                    }
                }
        );
    }

    /**
     * Null until a matching order has succeeded in this process.
     */
    public static PreOrderResultEntity getToDoorOrderResult() {
        return mToDoorOrderResult;
    }

    public static PreOrderResultEntity getToStoreOrderResult() {
        return mToStoreOrderResult;
    }

    /**
     * Null until makeOrder has fetched a list with needRepoList set.
     */
    public static List<StoreEntity> getStoreEntities() {
        return storeEntities;
    }
}
