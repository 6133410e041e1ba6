package com.alibaba.wireless.detail_ng.commonlightoff.sku.bean;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager;

import java.util.ArrayList;

/** What the SKU light-off bottom view and its description row are built from. */
public class SkuDescParam {
    public Context context;
    public IWVWebView mWebView;
    public int currentDefault;
    public ArrayList<SkuItem> mediaList;
    public ArrayList<SkuItem> loopMediaList;
    public LightOffViewPager vpMedia;
    public SkuQuantityTextData texts;
    public int itemWidth;
    public int edgeMargin;
    public int dataSize;
}
