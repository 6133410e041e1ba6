/*
 * Main-thread Handler that forwards each message to an IHandler held only weakly, so a pending
 * message does not keep the target alive; once the target is collected, messages are dropped.
 */
package com.taobao.taolive.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        mHandler = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mHandler == null) return;
        IHandler target = mHandler.get();
        if (target == null) return;
        target.handleMessage(msg);
    }
}
