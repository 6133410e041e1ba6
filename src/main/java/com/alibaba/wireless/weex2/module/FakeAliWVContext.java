/*
 * Minimal AliWvContext backed only by an Activity: it can launch activities for a result and
 * reports the Activity as both activity and base context, while result listeners, web view, view
 * controller and reload calls do nothing or return null.
 */
package com.alibaba.wireless.weex2.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.ViewController;
import com.alibaba.wireless.windvane.web.AliWebView;

public class FakeAliWVContext implements AliWvContext {
    private Activity activity;

    public FakeAliWVContext(Activity activity){
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener listener) {
        // The listener is not kept and nothing starts when the activity is null; results arrive at
        // the Activity's own onActivityResult.
        if(activity != null){
            activity.startActivityForResult(intent,requestCode);
        }
    }

    @Override
    public void setResultListener(OnActivityResultListener listener) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getBaseContext() {
        // Same object as getActivity, so it is null whenever that is.
        return activity;
    }

    @Override
    public AliWebView getBaseWebview() {
        // No web view backs this context, so callers receive null here and from getViewController.
        return null;
    }

    @Override
    public ViewController getViewController() {
        return null;
    }

    @Override
    public void reloadUrl(String url) {

    }

    @Override
    public void reload() {

    }
}
