/*
 * Gathers device and network facts for analytics: an identifier from the Umeng SDK, the Android
 * ID, the build serial, a MAC address, the active network's type and Wi-Fi name, the IMEI and a
 * carrier name. Every public method is static and gets its Context from LContext.getContext(), so
 * that context must exist before any of them is called. A one-line device ID file is located by
 * getDevicesFile, written whole by saveDeviceID and read back by readDeviceID. Several lookups
 * print and swallow their exceptions, returning null, "" or a fixed fallback string instead of
 * throwing.
 */
package com.ralrora.agriculture.util.analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.util.LContext;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;

public class AnalysisUtil {
    /**
     * The leading dot makes this a hidden file in normal directory listings. Combined with
     * DEVICES_DIR, it names the file that getDevicesFile returns.
     */
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    /**
     * Relative path that getDevicesFile resolves against external storage or the app's files dir.
     */
    private static final String DEVICES_DIR = "argiculture/devices";

    /**
     * Returns whatever identifier UMConfigure.getUMIDString reports for the Context from LContext,
     * unchanged.
     */
    public static String getUniqueId() {
        return UMConfigure.getUMIDString(LContext.getContext());
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the given context's ContentResolver and passes the
     * value through with no fallback.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Looks up "eth1" first and falls back to "wlan0", then formats the hardware address as
     * upper-case hex pairs joined by colons. If neither interface is found, or the lookup throws
     * SocketException, it returns the fixed string "02:00:00:00:00:02".
     */
    private static String getMac() {
        StringBuffer buf = new StringBuffer();
        try {
            final String wifiInterfaceName = "wlan0";
            NetworkInterface ni = NetworkInterface.getByName("eth1");
            if (ni == null) {
                ni = NetworkInterface.getByName(wifiInterfaceName);
            }
            if (ni != null) {
                byte[] mac = ni.getHardwareAddress();
                for (byte b : mac) {
                    // Java's %X prints a negative byte as unsigned, so the byte -85 appends "AB:"
                    // and the byte 10 appends "0A:".
                    buf.append(String.format("%02X:", b));
                }
                // Removes the colon left after the last pair, so "0A:AB:" becomes "0A:AB". The
                // length check keeps an empty address from calling deleteCharAt(-1), and an empty
                // address returns "".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
            } else {
                return "02:00:00:00:00:02";
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
        return buf.toString();
    }

    /**
     * Returns the active network's extra info with every double quote removed, but only when the
     * type name equals "wifi" ignoring case. For any other type it returns null, and any exception
     * on the way is printed and also leaves null.
     */
    public static String getWifiSSID() {
        String ssid = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) LContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if ("wifi".equalsIgnoreCase(info.getTypeName())) {
                ssid = info.getExtraInfo().replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    /**
     * Returns the literal "wifi" for Wi-Fi. For other types it returns the extra info instead of
     * the type name, so the result can be null, as it is without an active network.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) return null;
        String type = networkInfo.getTypeName();
        if ("wifi".equalsIgnoreCase(type)) {
            return "wifi";
        }
        String extraInfo = networkInfo.getExtraInfo();
        System.out.println("type=" + type);
        System.out.println("extraInfo=" + extraInfo);
        return extraInfo;
    }

    /**
     * Returns TelephonyManager.getDeviceId() for the LContext context. If that call throws, for
     * example with a SecurityException when the phone-state permission is missing, the error is
     * printed and "" is returned.
     */
    public static String getImei() {
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) LContext.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }
    /**
     * Compares getNetworkOperator() with three fixed lists of codes and returns the Chinese
     * carrier name for the list that matches. For example "46001" returns the first name, while an
     * unknown or empty code returns "". Unlike the other telephony lookup, there is no try/catch
     * here.
     */
    public static String getOperatorType() {
        String operator = "";
        // 获取运营商接口
        TelephonyManager telephony = (TelephonyManager) LContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // 获取运营商代码
        String operatorCode = telephony.getNetworkOperator();

        if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
            operator = "中国联通";
        } else if ("46000".equals(operatorCode) || "46002".equals(operatorCode) || "46004".equals(operatorCode) || "46007".equals(operatorCode)) {
            operator = "中国移动";
        } else if ("46003".equals(operatorCode) || "46005".equals(operatorCode) || "46011".equals(operatorCode)) {
            operator = "中国电信";
        }
        return operator;
    }

    /**
     * Overwrites the file from getDevicesFile with UTF-8 text. The writer is closed only when the
     * write succeeds, and failures are printed and ignored.
     */
    private static void saveDeviceID(Context context, String uuid) {
        File file = getDevicesFile(context);
        FileOutputStream outputStream = null;
        OutputStreamWriter streamWriter = null;
        try {
            outputStream = new FileOutputStream(file);
            streamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            streamWriter.write(uuid);
            streamWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the first line of the device file, decoded as UTF-8. A missing file throws
     * FileNotFoundException, an IOException that is printed and leaves null. An empty file also
     * gives null, because readLine returns null at end of stream.
     */
    private static String readDeviceID(Context context) {
        File file = getDevicesFile(context);
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        String deviceId = null;
        try {
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(streamReader);
            deviceId = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the outermost BufferedReader also closes the InputStreamReader and
            // FileInputStream it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    /**
     * Chooses external storage when its state is MEDIA_MOUNTED and otherwise the app's private
     * files dir, creating "argiculture/devices" under it if needed. The choice is made on each
     * call, so a file saved while storage was mounted is not the file read later while it is
     * unmounted.
     */
    private static File getDevicesFile(Context context) {
        File baseDir;
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            baseDir = new File(Environment.getExternalStorageDirectory(), DEVICES_DIR);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            file = new File(baseDir, DEVICES_FILE_NAME);

        } else {
            baseDir = new File(context.getFilesDir(), DEVICES_DIR);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            file = new File(baseDir, DEVICES_FILE_NAME);
        }
        return file;
    }
}
