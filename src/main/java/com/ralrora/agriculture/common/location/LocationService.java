/*
 * Runs one-shot high-accuracy AMap location requests as a started service, not a bound one, and
 * publishes new results through EventBus. Callers go through startLocation. onCreate builds the
 * client once, and each onStartCommand asks for another single fix. A successful fix is cached in
 * the static mLocation and posted as a LOCATION PushEvent, but only when its address differs from
 * the cached one. Failures are only logged, and onDestroy stops and releases the client.
 */
package com.ralrora.agriculture.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.util.log.LogUtil;
import com.ralrora.agriculture.common.Constant;
import com.ralrora.agriculture.common.event.PushEvent;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service {
    private AMapLocationClient mLocationClient;
    /**
     * Last fix that was posted, shared statically. It is null until the first success and, being
     * static, stays set after the service is destroyed.
     */
    public static AMapLocation mLocation;
    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(locationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode gives a single result per startLocation call, so each further fix needs
        // another start command.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients that bind get no interface back.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onCreate runs only for the first start, so the client already exists here. Repeated
        // start commands while the service is running each request a fresh fix.
        mLocationClient.startLocation();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are stopped before the client is released, and the client must not be used
        // after this.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null) {
                return;
            }
            int code = aMapLocation.getErrorCode();
            if (code == 0) {//定位成功
                LogUtil.e("location", "aMapLocation=" + aMapLocation);
                // A fix whose address equals the cached one is dropped without updating mLocation
                // or posting; TextUtils.equals also treats two null addresses as equal. For
                // example, a new fix at the same address leaves the older cached coordinates in
                // place.
                if (mLocation != null && TextUtils.equals(aMapLocation.getAddress(), mLocation.getAddress())) {
                    return;
                }
                mLocation = aMapLocation;
                // Subscribers get the fix itself as the payload under the LOCATION key.
                EventBus.getDefault().post(new PushEvent(Constant.Event.LOCATION,aMapLocation));
            } else {
                // On a nonzero error code nothing is cached or posted, so subscribers are not told
                // about the failure.
                LogUtil.d("location", "定位失败");
            }
        }
    };
    public static void startLocation(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        // The first call creates the service. Later calls only run onStartCommand again.
        context.startService(intent);
    }
}
