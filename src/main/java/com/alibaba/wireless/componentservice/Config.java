/*
 * Holds an Android Context and an optional Navigator.Callback. Both are set only through a
 * constructor and read back by getters, and the one-argument constructor leaves the callback null.
 */
package com.alibaba.wireless.componentservice;

import android.content.Context;

import com.alibaba.wireless.componentservice.component.Navigator;

public class Config {
    private Context mContext;
    private Navigator.Callback mCallback;

    public Config(Context context) {
        mContext = context;
    }

    public Config(Context context, Navigator.Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }
    public Navigator.Callback getCallback() {
        return mCallback;
    }
}
