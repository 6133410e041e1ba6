// Stand-in for the analytics core: process-wide client values the app sets.
package com.alibaba.analytics.core;

import android.content.Context;

public class ClientVariables {
    private static final ClientVariables INSTANCE = new ClientVariables();

    public static ClientVariables getInstance() {
        return INSTANCE;
    }

    private volatile String appKey;
    private volatile Context context;

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
}
