package com.alibaba.wireless.nav.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;

/**
 * The route of the Wing web container of earlier app generations. This app opens web pages through
 * its web fallback (the native trigger's H5 screen), so it takes no link and leaves each to the
 * next route.
 */
public class WingInterceptor implements Interceptor {
    @Override
    public String getKey() {
        return "wing";
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        return false;
    }

    @Override
    public void setConfig(String config) {
    }
}
