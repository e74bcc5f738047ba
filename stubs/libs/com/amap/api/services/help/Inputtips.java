// Stand-in for AMap services' Inputtips (service not rebuilt): tips from the stand-in's place list (Places), by keyword and city.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread. */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        // Tips come from the local Places list on the calling thread, while the AMap SDK queries
        // its web service; only the callback is posted, always with the success code.
        for (PoiItem p : Places.find(query.keyword, query.city)) {
            String province = p.getProvinceName().equals(p.getCityName()) ? "" : p.getProvinceName();
            tips.add(new Tip(p.getTitle(), province + p.getCityName() + p.getAdName(), p.getSnippet(), p.getLatLonPoint()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
