package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for AMap's PoiSearch (the remote search service isn't available here): no places are
 * known here, so every search answers on the main looper with code 1000 (success) and no places.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), 1000);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * A keyword, type and city; with nothing to search, paging changes nothing.
     */
    public static class Query {

        public Query(String query, String ctgr, String city) {
        }

        public void setPageSize(int size) {
        }

        public void setPageNum(int num) {
        }
    }
}
