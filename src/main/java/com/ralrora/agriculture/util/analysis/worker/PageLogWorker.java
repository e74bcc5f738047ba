/*
 * Uploads the page-view records queued in local storage as one batch. doWork reads them all
 * through AnalysisClient and parses each into a PageInfo inside a PageEntity that also carries the
 * device id and user id. It posts the JSON to UploadUtil.URL22 and deletes the stored pages only
 * after a 2xx reply. Records from a failed run stay stored and go out with a later periodic batch.
 */
package com.ralrora.agriculture.util.analysis.worker;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.util.log.LogUtil;
import com.google.gson.Gson;
import com.ralrora.agriculture.service.analysis.AnalysisClient;
import com.ralrora.agriculture.service.analysis.AnalysisInfo;
import com.ralrora.agriculture.service.user.UserClient;
import com.ralrora.agriculture.service.user.entity.UserEntity;
import com.ralrora.agriculture.util.analysis.AnalysisUtil;
import com.ralrora.agriculture.util.analysis.PageEntity;
import com.ralrora.agriculture.util.analysis.PageInfo;
import com.ralrora.agriculture.util.analysis.UploadUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 页面上传
 */
public class PageLogWorker extends Worker {

    public PageLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtil.d("workmanager", "PageLogWorker  thread="+Thread.currentThread().getName());
        //从数据库拿取所有
        List<AnalysisInfo> datas = AnalysisClient.getPageInfo();
        // A missing or empty queue ends the run as a success without contacting the server.
        if(datas==null || datas.isEmpty()){
            return Result.success();
        }
        //1、 拼装共同的通用字段
        PageEntity body = new PageEntity();
        body.deviceId = AnalysisUtil.getUniqueId();
        UserEntity user = UserClient.getUser();
        // An empty uid marks pages uploaded while no user is signed in.
        body.uid = user != null ? user._id : "";
        //2、 然后，拼接具体业务数据的info字段
        Gson gson = new Gson();
        body.pages = new ArrayList<>();
        for(AnalysisInfo analysisInfo : datas){
            // Each stored info string is one PageInfo in JSON; five rows yield a pages list of
            // five entries, in the order they were returned.
            body.pages.add(gson.fromJson(analysisInfo.info,PageInfo.class));
        }
        //提交所有数据
        try{
            String json = gson.toJson(body);
            LogUtil.d("workmanager", "PageLogWorker [页面统计] info="+json);
            Response response = UploadUtil.upload(UploadUtil.URL22, json);
            if(response.isSuccessful()){//提交成功之后 再删除本地记录
                AnalysisClient.deletePageInfo();
                LogUtil.d("workmanager", "PageLogWorker [页面统计] 提交成功 清除本地缓存");
            }
            // A non-2xx status, or an exception caught below, reports failure for this run, and
            // the stored rows stay for the next one.
            return response.isSuccessful() ? Result.success() : Result.failure();
        } catch(Exception e){
            e.printStackTrace();
        }
        return Result.failure();
    }
}
