package com.alibaba.wireless.nav.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;

/**
 * The route of Roc layout pages. The app has no Roc page screen of its own (its native Roc links,
 * __native__=true, go through CuiInterceptor), so it takes no link and leaves each to the next
 * route.
 */
public class RocInterceptor implements Interceptor {
    @Override
    public String getKey() {
        return "roc";
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        return false;
    }

    @Override
    public void setConfig(String config) {
    }
}
