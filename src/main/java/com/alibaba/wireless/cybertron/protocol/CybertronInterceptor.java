/*
 * Navigation interceptor that turns matching links into explicit in-app activity starts. It copies
 * the link's query parameters into the given intent, sets one of two actions depending on the
 * host, limits the intent to this app's package and starts it, and returns true only in that case.
 * A link that does not match returns false, and the intent is left untouched.
 */
package com.alibaba.wireless.cybertron.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.util.NTool;

/**
 * 将 cybert.m.1688.com 与 cybertab.m.1688.com 样式的链接跳转到 cybertron 页面。
 */
public class CybertronInterceptor implements Interceptor {
    /**
     * Action for links on the first host; the tab host uses the action below.
     */
    private static final String CYBERT_ACTIVITY_ACTION = "com.alibaba.android.cybertron.activity";
    private static final String CYBERT_TAB_ACTIVITY_ACTION = "com.alibaba.android.cybertron.tab.activity";

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        // Hosts are matched by prefix. The first host also needs a non-empty path containing one
        // of two markers, and both hosts need a non-empty sceneName. For example, a link with no
        // sceneName returns false.
        String host = uri.getHost();
        if (host.startsWith("cybert.m.1688.com")) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path) && (path.contains("tiaohuo") || path.contains("index.html"))) {
                String sceneName = uri.getQueryParameter("sceneName");
                if (!TextUtils.isEmpty(sceneName)) {
                    NTool.parseUrlParam(uri.getQuery(), intent);
                    intent.setAction(CYBERT_ACTIVITY_ACTION);
                    intent.setPackage(context.getPackageName());
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // Context that is not an Activity; setFlags also replaces any flags the intent
                    // already had.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } else if (host.startsWith("cybertab.m.1688.com")) {
            String sceneName = uri.getQueryParameter("sceneName");
            if (!TextUtils.isEmpty(sceneName)) {
                NTool.parseUrlParam(uri.getQuery(), intent);
                intent.setAction(CYBERT_TAB_ACTIVITY_ACTION);
                intent.setPackage(context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        // Key that identifies this interceptor.
        return "cybertron";
    }

    @Override
    public void setConfig(String config) {

    }
}
