// Stand-in for the APM SDK: a page the APM follows (an activity or a part of one).
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Page {
    private final String fullPageName;
    private final WeakReference<Activity> activity;

    public Page(String fullPageName, Activity activity) {
        this.fullPageName = fullPageName;
        this.activity = new WeakReference<>(activity);
    }

    public String getFullPageName() {
        return fullPageName;
    }

    public Activity getActivity() {
        return activity.get();
    }
}
