// Stand-in for the maker's utility library com.android.util (not served): text helpers.
package com.android.util.text;

import android.widget.TextView;

public class StringUtil {
    public static String trim(TextView tv) {
        return tv.getText().toString().trim();
    }
}
