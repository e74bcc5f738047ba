/*
 * Fetches the current user's vouchers and sends the result to observers through mVoucherLiveData
 * as a NetReqResult tagged "MY_VOUCHERS". On success the result holds the list and a true flag. On
 * failure it holds the error's alert text, a false flag and null data. The request runs through
 * executeHttp from the base view model.
 */
package com.ralrora.agriculture.ui.user.viewModel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.ralrora.agriculture.common.viewmodel.BaseAndroidViewModel;
import com.ralrora.agriculture.service.base.BaseResponseObserver;
import com.ralrora.agriculture.service.base.HttpResponseException;
import com.ralrora.agriculture.service.user.VoucherClient;
import com.ralrora.agriculture.service.user.entity.VoucherEntity;
import com.ralrora.agriculture.ui.main.entity.NetReqResult;

import java.util.List;

public class VoucherViewModel extends BaseAndroidViewModel {
    public VoucherViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Tag attached to every result this view model posts.
     */
    private static final String TAG_MY_VOUCHERS = "MY_VOUCHERS";
    /**
     * Each getUserVouchers call posts one result. postValue may be called off the main thread, and
     * if two posts arrive before the main thread runs, observers see only the last one.
     */
    public MutableLiveData<NetReqResult> mVoucherLiveData = new MutableLiveData<>();

    public void getUserVouchers() {
        BaseResponseObserver observer = new BaseResponseObserver<List<VoucherEntity>>() {
            @Override
            public void onSuccess(List<VoucherEntity> data) {
                NetReqResult result = new NetReqResult(TAG_MY_VOUCHERS, null, true, data);
                mVoucherLiveData.postValue(result);
            }

            @Override
            public void onError(HttpResponseException e) {
                NetReqResult result = new NetReqResult(TAG_MY_VOUCHERS, e.alert, false, null);
                mVoucherLiveData.postValue(result);
            }

            @Override
            public void onEnd() {

            }
        };
        executeHttp(VoucherClient.doGetMyVouchers(), observer);
    }
}
