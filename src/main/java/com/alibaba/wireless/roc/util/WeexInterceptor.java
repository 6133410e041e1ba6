package com.alibaba.wireless.roc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;

/**
 * The route of Weex (v1) pages. The app carries no Weex v1 engine, so it takes no link: a v1 page
 * (wh_weex=true without weex_mode=dom) goes on to the next route and opens as the web page at
 * the same address. Weex 2 pages have their own route (Weex2Interceptor).
 */
public class WeexInterceptor implements Interceptor {
    @Override
    public String getKey() {
        return "weex";
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        return false;
    }

    @Override
    public void setConfig(String config) {
    }
}
