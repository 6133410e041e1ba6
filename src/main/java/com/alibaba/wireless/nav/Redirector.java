package com.alibaba.wireless.nav;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

/**
 * Rewrites a URL before the router opens it (null: leave it), by rules that come as a config
 * text or JSON.
 */
public interface Redirector {
    Uri redirect(Uri uri, Intent intent);

    String getKey();

    void setConfig(String config);

    void setJSONConfig(JSON json);
}
