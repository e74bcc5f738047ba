// Stand-in for the maker's utility library com.android.util (not served): the application context and its version.
package com.android.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class LContext {
    public static String pkgName;
    public static String versionName;
    public static int versionCode;
    private static Context sContext;

    /** The Application calls this first in onCreate. */
    public static void init(Application app) {
        sContext = app;
        pkgName = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(pkgName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }
}
