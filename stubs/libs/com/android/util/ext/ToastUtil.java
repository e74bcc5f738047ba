// Stand-in for the maker's utility library com.android.util (not served): short toasts on the application context.
package com.android.util.ext;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.util.LContext;

public class ToastUtil {
    public static void show(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(LContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(LContext.getString(resId));
    }
}
