package com.alibaba.wireless.detail_ng.commonlightoff.sku.bean;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;

/** What SkuDialog opens with: the SKUs, the (looped) pager list, the start index and the page to tell. */
public class SkuParams {
    public Context context;
    public IWVWebView mWebView;
    public int index;
    public boolean loop;
    public SkuQuantityTextData texts;
    public ArrayList<SkuItem> mediaList;
    public ArrayList<SkuItem> loopMediaList;
}
