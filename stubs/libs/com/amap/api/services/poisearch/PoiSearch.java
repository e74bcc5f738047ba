// Stand-in for AMap services' PoiSearch (service not rebuilt): pages of places from the stand-in's place list (Places), by keyword and city.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;
        boolean cityLimit;

        /** type (POI category) is not used by the stand-in. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Without it every city is searched. */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers with the query's current page, on the main thread. */
    public void searchPOIAsyn() {
        List<PoiItem> all = Places.find(query.keyword, query.cityLimit ? query.city : "");
        int from = Math.min(query.pageNum * query.pageSize, all.size());
        final PoiResult result = new PoiResult(query,
                new ArrayList<>(all.subList(from, Math.min(from + query.pageSize, all.size()))),
                (all.size() + query.pageSize - 1) / query.pageSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
