// Stand-in for AMap location's AMapLocationListener (service not rebuilt).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
