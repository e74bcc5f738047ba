// Stand-in for the maker's utility library com.android.util (not served): connectivity check.
package com.android.util.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.util.LContext;

public class NetworkUtil {
    /** Uses the application context: Kotlin callers may pass a null context. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) LContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
