/*
 * Static wrappers that send custom events to Umeng's MobclickAgent with the application context
 * from LContext. One overload sends a map of attributes and the other sends a single description
 * string.
 */
package com.ralrora.agriculture.util;

import com.android.util.LContext;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyzeUtil {

    /**
     * 友盟统计
     *
     * @param tag
     * @param params
     */
    public static void analyze(String tag, Map<String, Object> params) {
        MobclickAgent.onEventObject(LContext.getContext(), tag, params);
    }

    public static void analyze(String tag, String desc) {
        MobclickAgent.onEvent(LContext.getContext(), tag, desc);
    }
}
