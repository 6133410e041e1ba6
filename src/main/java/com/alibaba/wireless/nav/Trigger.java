package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;

/**
 * Opens the screen for a URL that no interceptor took (the router's last step), by its URL-to-
 * page table, which comes as a config text or JSON.
 */
public interface Trigger {
    void triggerActivity(View view, Context from, Uri uri, Intent intent);

    void setConfig(String config);

    void setJSONConfig(JSON json);
}
