package com.ralrora.agriculture.util;

import com.android.util.LContext;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyzeUtil {

    /**
     * 友盟统计
     *
     * @param tag
     * @param jsonObject
     */
    public static void analyze(String tag, Map<String, Object> jsonObject) {
        MobclickAgent.onEventObject(LContext.getContext(), tag, jsonObject);
    }

    public static void analyze(String tag, String desc) {
        MobclickAgent.onEvent(LContext.getContext(), tag, desc);
    }
}
