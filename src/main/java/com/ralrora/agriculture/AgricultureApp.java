package com.ralrora.agriculture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.util.LContext;
import com.android.util.log.LogUtil;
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
        registerActivityLifecycleCallbacks(new PageCallbacks());
    }

    /**
     * Records the stay of every SimpleFrag page: it starts when the page resumes and ends when it pauses.
     */
    private static class PageCallbacks extends FragmentManager.FragmentLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            if (f instanceof SimpleFrag) MobileEvent.onPageStart((SimpleFrag) f);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            if (f instanceof SimpleFrag) MobileEvent.onPageEnd((SimpleFrag) f);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
