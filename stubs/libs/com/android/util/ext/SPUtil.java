// Stand-in for the maker's utility library com.android.util (not served): string settings in SharedPreferences.
package com.android.util.ext;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.util.LContext;

public class SPUtil {
    private static SharedPreferences sp() {
        return LContext.getContext().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
