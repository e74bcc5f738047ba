package com.ralrora.agriculture.ui.main.entity;

/**
 * The outcome of a request as posted to LiveData. tag tells which request it was; data is the
 * payload, or the HttpResponseException on some failures.
 */
public class NetReqResult {
    public String tag;
    public String message;
    public boolean successful;
    public Object data;

    public NetReqResult(String tag, String message, boolean successful) {
        this(tag, message, successful, null);
    }

    public NetReqResult(String tag, String message, boolean successful, Object data) {
        this.tag = tag;
        this.message = message;
        this.successful = successful;
        this.data = data;
    }
}
