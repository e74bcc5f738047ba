/*
 * Groups one device report: identifiers, network and carrier details, location, app version and
 * crash strings at the top level, with hardware details nested in DeviceBean. The platform code
 * defaults to 1.
 */
package com.ralrora.agriculture.util.analysis;

import java.util.List;

public class StatisticsInfo {
    public int platform=1;
    public String deviceId;
    public String network;
    public String wifi;
    public double longitude;
    public double latitude;
    public String operator;
    public String uid;
    public String version;
    public List<String> crash;
    public DeviceBean device;

    public static class DeviceBean {
        public String os;
        public String imei;
        public String resolution;
        public String model;
        public String mac;
    }
}
