/*
 * Schedules the analytics workers: a device snapshot upload that runs once, plus recurring page
 * and click uploads.
 */
package com.ralrora.agriculture.util.analysis.worker;

import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class LogWorkManager {

    /**
     * Each call enqueues new requests rather than unique work, so calling it again adds another
     * copy of both periodic jobs.
     */
    public static void startWork(){

        // 此处可以指定执行时间间隔，但是注意的是Android机制不会严格按照你定义的时间进行执行，最少需要间隔15分钟才会执行一次
        OneTimeWorkRequest deviceRequest = new OneTimeWorkRequest.Builder(AnalyLogWorker.class).build();
        WorkManager.getInstance().enqueue(deviceRequest);

        // The 2-minute and 1-minute intervals are below WorkManager's minimum, so the builder
        // raises both to 15 minutes.
        PeriodicWorkRequest pageRequest = new PeriodicWorkRequest.Builder(PageLogWorker.class,2,TimeUnit.MINUTES).build();
        WorkManager.getInstance().enqueue(pageRequest);

        PeriodicWorkRequest clickRequest = new PeriodicWorkRequest.Builder(ClickLogWorker.class,1,TimeUnit.MINUTES).build();
        WorkManager.getInstance().enqueue(clickRequest);
    }

}
