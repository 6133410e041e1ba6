package com.alibaba.wireless.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Helpers for URLs the app opens. */
public class NavUtil {

    public static final String KEY_REFER = "refer";

    private NavUtil() {
    }

    /**
     * Adds the page the user comes from to url as its "refer" parameter: the URL that opened
     * activity, or the activity's class name when it was opened without one. A url that already
     * names a refer, or an activity of null, leaves url unchanged.
     */
    public static String getRefer(String url, Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter(KEY_REFER) != null) {
            return url;
        }
        Intent intent = activity.getIntent();
        String refer = intent != null && intent.getData() != null
                ? intent.getData().toString() : activity.getClass().getName();
        return uri.buildUpon().appendQueryParameter(KEY_REFER, refer).build().toString();
    }
}
