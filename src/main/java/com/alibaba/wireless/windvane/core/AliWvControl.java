/*
 * Implements AliWvContext on top of one AliWebView and takes its context from the web view during
 * construction. An activity result goes to the single pending listener, or to the web view when no
 * listener is set.
 */
package com.alibaba.wireless.windvane.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWvControl implements AliWvContext {

    private final AliWebView webView;

    private final Context context;

    /**
     * Only one listener is pending at a time; startActivityForResult or setResultListener replaces
     * any earlier one.
     */
    private OnActivityResultListener onActivityResultListener;


    public AliWvControl(AliWebView webView) {
        this.webView = webView;
        this.context = webView.getContext();
    }

    @Override
    public void reloadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public Context getBaseContext() {
        return context;
    }

    @Override
    public AliWebView getBaseWebview() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (onActivityResultListener != null) {
            onActivityResultListener.onResult(requestCode, resultCode, data);
            // Cleared after one delivery, so the listener gets exactly one result and later
            // results go back to the web view.
            onActivityResultListener = null;
        } else {
            webView.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       OnActivityResultListener onActivityResultListener) {

        Activity activity = getActivity();
        // Without an Activity context nothing is started and the listener is not stored.
        if (activity != null) {
            this.onActivityResultListener = onActivityResultListener;
            activity.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public Activity getActivity() {
        // Null when the web view was built with a non-Activity context, such as the application
        // context.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public void setResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    @Override
    @Deprecated
    public ViewController getViewController() {
        return null;
    }
}
