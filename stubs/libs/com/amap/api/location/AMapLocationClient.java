// Stand-in for AMap location's AMapLocationClient (service not rebuilt): one fix from System properties amap.latitude, amap.longitude, amap.city, amap.address.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Delivers the fix to the listener on the main thread. */
    public void startLocation() {
        final AMapLocation location = new AMapLocation("amap");
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "30.657420")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "104.065840")));
        location.city = System.getProperty("amap.city", "成都市");
        location.address = System.getProperty("amap.address", "四川省成都市青羊区天府广场");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Drops the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
