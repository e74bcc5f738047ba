// Stand-in for the maker's base library com.anroid.base (not served): status bar colour and icon shade per page.
package com.anroid.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public class StatusBar {
    /** darkFont: dark icons on a white bar (white pages), else light icons on the theme's colorPrimaryDark. */
    public static void setStatusBar(Activity activity, boolean darkFont) {
        setStatusBar(activity, darkFont, null);
    }

    /** As above; a title bar with a plain colour lends the bar its colour. */
    public static void setStatusBar(Activity activity, boolean darkFont, View titleBar) {
        if (activity == null || Build.VERSION.SDK_INT < 23) return;
        int color = Color.WHITE;
        if (titleBar != null && titleBar.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) titleBar.getBackground()).getColor();
        } else if (!darkFont) {
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true);
            color = value.data;
        }
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }
}
