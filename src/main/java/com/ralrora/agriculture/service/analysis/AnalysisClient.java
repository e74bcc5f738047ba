/*
 * Reads, clears and records analysis rows in the shared Room database, split by the type column.
 * Reads and deletes run synchronously on the caller's thread. Each add method wraps its insert in
 * an Observable subscribed on the io scheduler, so the call returns before the row is written.
 */
package com.ralrora.agriculture.service.analysis;

import android.annotation.SuppressLint;

import com.ralrora.agriculture.service.base.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AnalysisClient {

    // type 1 = click records, type 2 = page records

    public static List<AnalysisInfo> getClickInfo() {
        // Returns every stored row of type 1 on the caller's thread, which the database builder
        // permits even on the main thread.
        return AppDatabase.getInstance().analysisDao().getInfo(1);
    }

    public static List<AnalysisInfo> getPageInfo() {
        return AppDatabase.getInstance().analysisDao().getInfo(2);
    }

    /**
     * Deletes all type 1 rows in one statement and leaves type 2 rows untouched.
     */
    public static void deleteClickInfo() {
        AppDatabase.getInstance().analysisDao().deleteByType(1);
    }

    public static void deletePageInfo() {
        AppDatabase.getInstance().analysisDao().deleteByType(2);
    }

    @SuppressLint("CheckResult")
    public static void addClickInfo(final String info) {
        // The save runs on an io thread once subscribed; with no error consumer, a failed insert
        // goes to RxJava's global error handler.
        Observable.create(new ObservableOnSubscribe<AnalysisInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AnalysisInfo> emitter) throws Exception {
                AnalysisInfo analysisInfo = new AnalysisInfo();
                analysisInfo.type = 1;
                analysisInfo.info = info;
                AppDatabase.getInstance().analysisDao().save(analysisInfo);
            }
        }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer());
    }

    @SuppressLint("CheckResult")
    public static void addPageInfo(final String info) {
        Observable.create(new ObservableOnSubscribe<AnalysisInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AnalysisInfo> emitter) throws Exception {
                AnalysisInfo analysisInfo = new AnalysisInfo();
                analysisInfo.type = 2;
                analysisInfo.info = info;
                AppDatabase.getInstance().analysisDao().save(analysisInfo);
            }
        }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer());
    }
}
