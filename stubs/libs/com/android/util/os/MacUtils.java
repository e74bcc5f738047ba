// Stand-in for the maker's utility library com.android.util (not served): the Wi-Fi MAC address.
package com.android.util.os;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MacUtils {
    /** Reads wlan0; Android hides it from apps since 6.0, which then get 02:00:00:00:00:00 as from WifiInfo. */
    public static String getMobileMAC(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equals(ni.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                return sb.toString();
            }
        } catch (SocketException ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
