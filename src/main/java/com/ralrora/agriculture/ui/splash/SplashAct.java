/*
 * Splash screen that gets read and write external-storage permission before it opens the main
 * screen. If both permissions are already granted, location starts and the main page opens after a
 * one-second delay. If the user grants them through the system prompt, the main page opens at
 * once. If the user refuses, a dialog that cannot be dismissed offers a button that runs the check
 * again. onDestroy clears the posted runnable so that a pending delayed open does not fire after
 * the screen is gone.
 */
package com.ralrora.agriculture.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.anroid.base.BaseActivity;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.common.ui.AlertDialogView;
import com.ralrora.agriculture.ui.main.MainActivity;
import com.ralrora.agriculture.util.analysis.MobileEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import common.widget.dialog.EffectDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashAct extends BaseActivity {
    /**
     * Delay in milliseconds that keeps the splash visible when no permission prompt was needed.
     */
    private static final long DELAY = 1000;
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.splash_layout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        applyPermission();
        MobileEvent.onPageStart("Splash");
    }


    @SuppressLint({"AutoDispose", "CheckResult"})
    public void applyPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);

        boolean grantedRead = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean grantedWrite = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No system prompt appeared, so startPage(true) waits DELAY before opening the main page.
        if (grantedRead && grantedWrite) {
            startPage(true);
            return;
        }


        // The request emits one Boolean that is true only when both permissions are granted. The
        // result is observed on the main thread because it opens a page or shows a dialog.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            startPage(false);
                        } else {
                            grantPermissionDailog();
                        }
                    }
                });
    }

    /**
     * Back and outside taps are both disabled, so the button is the only way on, and it repeats
     * applyPermission; that shows the prompt again or opens the main page.
     */
    private void grantPermissionDailog() {
        final AlertDialogView alertDialogView = new AlertDialogView(this)
                .setContent("为保证您正常、安全地使用，请允许开通相应权限。")
                .setSingleBtn("去允许", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyPermission();
                    }
                });
        new EffectDialogBuilder(this)
                .setContentView(alertDialogView)
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .show();
    }

    /**
     * Location starts on both paths, and delay is true only when the permissions were already
     * granted.
     */
    private void startPage(boolean delay) {
        LocationService.startLocation(this);
        if (delay) {
            mHandler.postDelayed(mRunnable, DELAY);
        } else {
            openPage();
        }
    }


    /**
     * Kept in a field so that onDestroy can remove the same callback that startPage posted.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            openPage();
        }
    };


    /**
     * Ends the "Splash" page timing that init started. It finishes after starting MainActivity, so
     * Back from the main screen does not return here.
     */
    private void openPage() {
        MobileEvent.onPageEnd("Splash");
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops a delayed openPage from starting MainActivity after this
        // activity has been destroyed.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = null;
        mHandler = null;
    }

}
