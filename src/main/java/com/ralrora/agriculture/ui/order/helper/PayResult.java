/*
 * Copies the resultStatus and result entries out of the map returned by Alipay's payV2. A missing
 * key leaves the matching field null.
 */
package com.ralrora.agriculture.ui.order.helper;

import java.util.Map;

/**
 * Alipay payV2 result: resultStatus "9000" is paid, "6001" is cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
