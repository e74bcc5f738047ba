// Stand-in for the maker's utility library com.android.util (not served): screen sizes and the device id.
package com.android.util.os;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** ANDROID_ID: the IMEI needs a permission apps no longer get. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
