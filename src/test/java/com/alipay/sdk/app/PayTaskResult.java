package com.alipay.sdk.app;

/** Sets what the Alipay stand-in answers ("9000" paid, "6001" cancelled, other = failed). */
public class PayTaskResult {
    public static void set(String status) {
        PayTask.resultStatus = status;
    }
}
