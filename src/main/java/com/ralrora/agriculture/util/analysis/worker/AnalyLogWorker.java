/*
 * Gathers a one-time snapshot of the device, the signed-in user, the last known location and the
 * network into a StatisticsInfo, serializes it with Gson and posts it to UploadUtil.URL21. doWork
 * runs on WorkManager's background thread, which the blocking upload needs, and turns the HTTP
 * outcome into the worker result. Nothing is stored locally, so this class does not resend a
 * snapshot whose upload failed.
 */
package com.ralrora.agriculture.util.analysis.worker;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.util.LContext;
import com.android.util.log.LogUtil;
import com.android.util.os.DeviceUtil;
import com.android.util.os.MacUtils;
import com.google.gson.Gson;
import com.ralrora.agriculture.common.location.LocationService;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.util.analysis.AnalysisUtil;
import com.ralrora.agriculture.util.analysis.StatisticsInfo;
import com.ralrora.agriculture.util.analysis.UploadUtil;

import okhttp3.Response;

/**
 * 设备信息统计 上传
 */
public class AnalyLogWorker extends Worker {
    public AnalyLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A 2xx response gives success. Any other status, or any exception from building or sending
     * the snapshot, gives failure, which WorkManager treats as final for this one-time request and
     * does not retry.
     */
    @NonNull
    @Override
    public Result doWork() {
        LogUtil.d("workmanager","AnalyLogWorker doWork thread="+Thread.currentThread().getName());
        try {
            Response response = executeWrok();
            if(response.isSuccessful()){
                LogUtil.d("workmanager","AnalyLogWorker 提交成功");
            }
            return response.isSuccessful() ? Result.success() : Result.failure();
        } catch(Exception e){
            e.printStackTrace();
        }
        return Result.failure();
    }

    private Response executeWrok() throws Exception{
        StatisticsInfo info = new StatisticsInfo();
        info.deviceId = AnalysisUtil.getUniqueId();
        UserEntity user = UserClient.getUser();
        // An empty uid marks a snapshot taken while no user is signed in.
        info.uid = user != null ? user._id : "";
        info.version = LContext.versionName;
        // Without a location fix, latitude and longitude keep whatever values StatisticsInfo
        // starts them at.
        if(LocationService.mLocation != null) {
            info.latitude = LocationService.mLocation.getLatitude();
            info.longitude = LocationService.mLocation.getLongitude();
        }
        info.operator = AnalysisUtil.getOperatorType();
        info.network = AnalysisUtil.getNetworkType();
        info.wifi = AnalysisUtil.getWifiSSID();

        StatisticsInfo.DeviceBean bean = new StatisticsInfo.DeviceBean();
        bean.imei = DeviceUtil.getDeviceId(LContext.getContext());
        bean.model = Build.BRAND + " " + Build.MODEL;
        // The value is the getScreenHeightPx result, then an x, then the getScreenWidthPx result;
        // for example, 1920 and 1080 give 1920x1080.
        bean.resolution = DeviceUtil.getScreenHeightPx(LContext.getContext()) + "x" + DeviceUtil.getScreenWidthPx(LContext.getContext());
        bean.os = Build.VERSION.RELEASE;
        bean.mac = MacUtils.getMobileMAC(LContext.getContext());
        info.device = bean;
        Gson gson = new Gson();
        String json = gson.toJson(info);
        LogUtil.d("workmanager","AnalyLogWorker 设备信息info="+json);
        return UploadUtil.upload(UploadUtil.URL21,json);
    }
}
