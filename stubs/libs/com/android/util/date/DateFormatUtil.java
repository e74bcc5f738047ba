// Stand-in for the maker's utility library com.android.util (not served): date formats.
package com.android.util.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    public static SimpleDateFormat yyyy_MM_dd() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static SimpleDateFormat yyyy_MM_dd_HH_mm() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits. */
    public static Date strToDateLong(String s) {
        Date date = yyyy_MM_dd_HH_mm_ss().parse(s, new ParsePosition(0));
        return date != null ? date : yyyy_MM_dd().parse(s, new ParsePosition(0));
    }
}
