// Stand-in for the maker's utility library com.android.util (not served): android.util.Log with a default tag.
package com.android.util.log;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        d("LogUtil", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
