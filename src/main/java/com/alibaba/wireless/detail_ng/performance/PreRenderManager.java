/*
 * Wraps an AsyncViewPreLoader so layouts can be inflated ahead of time and handed out later.
 * Callers add layout ids, start background pre-creation with asyncPreCreateViews, and then fetch
 * views through obtainLayout, which can fall back to normal inflation on a cache miss.
 */
package com.alibaba.wireless.detail_ng.performance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.R;

import java.util.ArrayList;

public class PreRenderManager {
    public static final String TAG = "AsyncViewManager";
    private AsyncViewPreLoader viewPreLoader;

    /**
     * An instance list, not a static one, seeded with two layouts; setPreCreateLayout appends to
     * it and allows duplicates, so an id must be added before asyncPreCreateViews(parent) is
     * called if it is to be pre-created.
     */
    private final ArrayList<Integer> sPreCreateLayoutIds = new ArrayList<Integer>() {
        {
            add(R.layout.activity_detail_ng);
            add(R.layout.od_ng_bigimage_item);
        }
    };

    public PreRenderManager(Context context) {
        this.viewPreLoader = new AsyncViewPreLoader(context);
    }

    public void setPreCreateLayout(int layoutId){
        sPreCreateLayoutIds.add(layoutId);
    }

    public void asyncPreCreateViews(ViewGroup parent) {
        viewPreLoader.asyncPreLoaderView(sPreCreateLayoutIds, parent);
    }

    public void asyncPreCreateViews(int id, ViewGroup parent) {
        viewPreLoader.asyncPreLoaderView(id, parent);
    }

    public View obtainLayout(Context context, int id, ViewGroup parent) {
        return viewPreLoader.getAsyncCacheView(context, id, parent);
    }

    public View obtainLayout(Context context, int id, ViewGroup parent, boolean attachToRoot){
        View asyncCacheView = viewPreLoader.getAsyncCacheView(context, id, parent);
        // A miss falls back to synchronous, unattached inflation only when attachToRoot is true;
        // otherwise the null from the cache is returned as is.
        if (attachToRoot && asyncCacheView == null){
            asyncCacheView = LayoutInflater.from(context).inflate(id, parent, false);
        }
        return asyncCacheView;
    }

}
