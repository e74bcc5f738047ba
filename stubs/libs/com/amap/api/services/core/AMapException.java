// Stand-in for AMap services' AMapException (service not rebuilt): its success code.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
