package com.ralrora.agriculture;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralrora.agriculture";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 10001;
    public static final String VERSION_NAME = "1.0.0";
    // Fields from the variant
    public static final String API_HOST = "http://api.shop.example/";
    public static final String H5_HOST = "http://h5.shop.example/";
    public static final String LOG_API = "http://203.0.113.10:8081/putdata?type=";
}
