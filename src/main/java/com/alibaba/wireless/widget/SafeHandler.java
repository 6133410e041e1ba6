package com.alibaba.wireless.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Handler whose message handling never takes the app down: an exception thrown while a message
 * or callback runs is logged and the message is dropped.
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "message " + msg.what + " failed", e);
        }
    }
}
