package com.ralrora.agriculture.service.base;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request. resultCode is the reply's code, the HTTP status, or -1.
 */
public class HttpResponseException extends Exception {
    public int resultCode;
    public String alert;

    public HttpResponseException(int resultCode, String alert) {
        super(alert);
        this.resultCode = resultCode;
        this.alert = alert;
    }

    /**
     * Wraps a transport or parse failure, so alert is never null.
     */
    public HttpResponseException(Throwable cause) {
        this(cause instanceof HttpException ? ((HttpException) cause).code() : -1,
                cause instanceof IOException ? "网络连接不可用，请检查网络设置" : "请求失败，请稍后重试");
        initCause(cause);
    }
}
