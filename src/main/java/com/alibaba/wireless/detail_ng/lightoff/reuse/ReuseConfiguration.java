/*
 * Holds the context, page item and image-mode flag a component is built from, and managers copy
 * one per item.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.content.Context;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;

public class ReuseConfiguration {
    public Context context;
    public PageItem itemBean;
    public boolean isWlImageMode;
    public static ReuseConfiguration create() {
        return new ReuseConfiguration();
    }
}
