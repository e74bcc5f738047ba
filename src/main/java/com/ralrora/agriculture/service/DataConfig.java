/*
 * Holds mutable global settings: API and H5 hosts, log address, debug flag, and H5 links built
 * from H5_HOST.
 */
package com.ralrora.agriculture.service;

public final class DataConfig {

    public static  String API_HOST;
    public static  String H5_HOST;
    // the log upload address, ending in "type="
    public static  String LOG_API;
    public static  boolean DEBUG = false;
    /**
     * These links are built once, when H5 first loads, so H5_HOST must be set before then.
     */
    public static  class H5{
        public static  String INVITE = H5_HOST + "share/invite.html";
        public static  String APPLY_HEAD = H5_HOST + "share/invite.html";
    }
}
