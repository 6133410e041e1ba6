package com.alibaba.wireless.windvane.core;

import android.content.Context;

import com.alibaba.wireless.windvane.web.AliWebView;

/** A web view to embed in a screen of its own (the ad pop-up): the app's web view, made in code. */
public class AliWvUCWebViewCtroller extends AliWebView {
    public AliWvUCWebViewCtroller(Context context) {
        super(context);
    }
}
