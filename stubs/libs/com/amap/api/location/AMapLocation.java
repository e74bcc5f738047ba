// Stand-in for AMap location's AMapLocation (service not rebuilt): a fix with its city and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city;
    String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0: located. */
    public int getErrorCode() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
