package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * The offer's description page (the H5 "商品详情") at the bottom of the nested detail container.
 * It loads pages through MyWebViewClient.
 */
public class ODWebView extends AliWebView {
    public ODWebView(Context context) {
        super(context);
        init(context);
    }

    public ODWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setWebViewClient(new MyWebViewClient(context));
    }
}
