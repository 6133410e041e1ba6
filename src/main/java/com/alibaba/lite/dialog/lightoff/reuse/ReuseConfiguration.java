package com.alibaba.lite.dialog.lightoff.reuse;

import android.content.Context;

import com.alibaba.lite.dialog.lightoff.bean.PageItem;

/**
 * Per-item settings. The managers copy context and mode into a fresh instance for every item.
 */
public class ReuseConfiguration {

    public Context context;
    public boolean isWlImageMode = false;
    public PageItem itemBean;

    public static ReuseConfiguration create(){
        return new ReuseConfiguration();
    }
}
