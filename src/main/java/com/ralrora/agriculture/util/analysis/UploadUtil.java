/*
 * Sends analytics payloads to the log server. upload encrypts a string with Des3Encoder under KEY,
 * Base64-encodes the result and POSTs it as text/plain through one OkHttpClient built in the
 * static initializer. The URL constants pick the endpoint. The worker classes call upload on their
 * background threads and judge the returned Response themselves. test builds a device-shaped JSON
 * object with empty values and sends it the same way to URL21, printing the outcome.
 */
package com.ralrora.agriculture.util.analysis;

import android.util.Base64;

import com.android.util.encode.Des3Encoder;
import com.ralrora.agriculture.service.DataConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    /**
     * Built once when the class loads and reused by every upload, so all calls share its
     * connection pool and timeouts.
     */
    private static OkHttpClient httpClient;
    private final static int TIMEOUT_CONNECTION = 10;
    private final static int TIMEOUT_READ = 20;
    private final static int TIMEOUT_WRITE = 10;
    static {
        // A call that stalls past any of these second-based limits makes execute throw, which the
        // workers turn into a failed result.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS);

        // Only debug builds log. At BODY level the interceptor prints whole request and response
        // bodies, which here means the Base64 ciphertext rather than the plain JSON.
        if (DataConfig.DEBUG) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        httpClient = builder.build();
    }

    public static final String KEY = "YOUR_DES3_KEY";
    /**
     * AnalyLogWorker and test post to URL21, PageLogWorker to URL22 and ClickLogWorker to URL23.
     */
    public static final String URL21 = DataConfig.LOG_API + "21";//设备统计
    public static final String URL22 = DataConfig.LOG_API + "22";//页面统计
    public static final String URL23 = DataConfig.LOG_API + "23";//事件统计

    /**
     * Blocks on execute, so it must run off the main thread. It returns the Response for any HTTP
     * status and throws on encoding, encryption or network errors; the caller checks isSuccessful
     * and owns the response.
     */
    public static Response upload(String url, String info) throws Exception{
        byte[] encrypted = Des3Encoder.encrypt(KEY, info.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output and ends with a newline, so the posted text can contain
        // line breaks.
        String sign = Base64.encodeToString(encrypted, Base64.DEFAULT);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), sign);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return httpClient.newCall(request).execute();
    }

    /**
     * 模拟编造对应的演示数据
     */
    public static void test() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("deviceId", "");
            jsonObject.put("uid", "");
            jsonObject.put("platform", "");
            jsonObject.put("version", "");
            jsonObject.put("latitude", "");
            jsonObject.put("longitude", "");
            jsonObject.put("operator", "");
            jsonObject.put("network", "");
            jsonObject.put("wifi", "");
            JSONObject jsonDevice=new JSONObject();
            jsonDevice.put("imei", "");
            jsonDevice.put("model", "");
            jsonDevice.put("resolution", "");
            jsonDevice.put("os", "");

            jsonObject.put("device", jsonDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Response response = upload(URL21, jsonObject.toString());
            if (response.isSuccessful()){
                System.out.println("上传成功 ");
            } else {
                System.out.println("上传失败11 ");
            }
            response.close();

        } catch (Exception e) {
            System.out.println("上传失败22 "+e.getMessage());
            e.printStackTrace();
        }
    }

}
