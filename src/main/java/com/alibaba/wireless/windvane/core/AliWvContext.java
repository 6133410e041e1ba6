/*
 * Contract a bridge handler uses to reach its host: reloading, the base context, the web view and
 * Activity, and the routing of activity results. OnActivityResultListener is the callback for
 * results passed in through onActivityResult.
 */
package com.alibaba.wireless.windvane.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.windvane.web.AliWebView;

public interface AliWvContext {

    void reloadUrl(String url);

    void reload();

    Context getBaseContext();

    AliWebView getBaseWebview();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startActivityForResult(Intent intent, int requestCode,
                                OnActivityResultListener onActivityResultListener);

    Activity getActivity();

    void setResultListener(OnActivityResultListener onActivityResultListener);

    interface OnActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    @Deprecated
    ViewController getViewController();
}
