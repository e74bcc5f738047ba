// Stand-in for UMeng common SDK's UMConfigure (service not rebuilt): init keeps a device id (UMID) made once per install.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String umid;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        SharedPreferences sp = context.getSharedPreferences("umeng_common", Context.MODE_PRIVATE);
        umid = sp.getString("umid", null);
        if (umid == null) {
            umid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("umid", umid).apply();
        }
    }

    /** Null until init. */
    public static String getUMIDString(Context context) {
        return umid;
    }
}
