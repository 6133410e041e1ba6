package com.alibaba.wireless.windvane.pha;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;

/**
 * The route of PHA (multi-page H5 app) links, those marked wh_pha=true. The app shows PHA pages
 * in its web container (container.windvane.AliWindvaneActivity, by its action), with the link as
 * the page to load.
 */
public class PhaContainerInterceptor implements Interceptor {
    static final String WINDVANE_ACTION = "com.alibaba.wireless.action.windvane";

    @Override
    public String getKey() {
        return "pha";
    }

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        if (!uri.getBooleanQueryParameter("wh_pha", false)) {
            return false;
        }
        PhaInitializer.init();
        intent.setAction(WINDVANE_ACTION);
        intent.setData(uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void setConfig(String config) {
    }
}
