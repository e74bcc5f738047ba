package com.ralrora.agriculture.service.base;

/**
 * The server's reply envelope. code 200 means success; alert is the text shown to the user.
 */
public class HttpResponse<T> {
    public int code;
    public String alert;
    public T data;
}
