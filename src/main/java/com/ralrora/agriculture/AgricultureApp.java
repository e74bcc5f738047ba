package com.ralrora.agriculture;

import android.app.Application;

import com.android.util.LContext;
import com.android.util.log.LogUtil;
import com.anroid.base.BaseFragment;
import com.anroid.base.SimpleFrag;
import com.ralrora.agriculture.service.DataConfig;
import com.ralrora.agriculture.util.analysis.MobileEvent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class AgricultureApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LContext.init(this);
        DataConfig.API_HOST = BuildConfig.API_HOST;
        DataConfig.H5_HOST = BuildConfig.H5_HOST;
        DataConfig.LOG_API = BuildConfig.LOG_API;
        DataConfig.DEBUG = BuildConfig.DEBUG;
        UMConfigure.init(this, "UMENG_APPKEY", BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, null);
        // subscriptions without an error consumer (UserClient, AnalysisClient) report here
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtil.e("RxJava", throwable.toString());
            }
        });
        // a SimpleFrag page's stay lasts while it is visible: resumed and not hidden by another page or tab
        BaseFragment.visibleListener = new BaseFragment.OnVisibleChangedListener() {
            @Override
            public void onVisibleChanged(BaseFragment page, boolean visible) {
                if (!(page instanceof SimpleFrag)) return;
                if (visible) {
                    MobileEvent.onPageStart((SimpleFrag) page);
                } else {
                    MobileEvent.onPageEnd((SimpleFrag) page);
                }
            }
        };
    }
}
