// Stand-in for the Alipay SDK's PayTask (service not rebuilt): every payment answers unpaid (resultStatus "6001", cancelled).
// Only test code (in package com.alipay.sdk.app) may set resultStatus, e.g. to "9000" (paid); main code never does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
