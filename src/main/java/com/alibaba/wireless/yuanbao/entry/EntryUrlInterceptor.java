package com.alibaba.wireless.yuanbao.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Interceptor;

/**
 * Opens a link on the screen of this app whose manifest entry takes it (a VIEW intent filter for
 * its address), such as the AI assistant's index page the entry icon opens; other links go on.
 */
public class EntryUrlInterceptor implements Interceptor {

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        if (context == null || uri == null) {
            return false;
        }
        Intent view = intent == null ? new Intent() : new Intent(intent);
        view.setAction(Intent.ACTION_VIEW);
        view.setData(uri);
        view.setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(view, 0) == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(view);
        return true;
    }

    @Override
    public void setConfig(String config) {
    }

    @Override
    public String getKey() {
        return "manifest_url";
    }
}
