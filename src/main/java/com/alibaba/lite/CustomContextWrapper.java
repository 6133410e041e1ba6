/*
 * Wraps a context so receiver registrations pass through a filter before reaching it. Both
 * registerReceiver overloads follow the same steps. A null receiver or filter, or a filter that
 * has a package added, removed or replaced action, returns null without registering. Any other
 * registration goes to the base context, and on Android O and later it is marked
 * RECEIVER_NOT_EXPORTED.
 */
package com.alibaba.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * 自定义ContextWrapper
 * 拦截应用包变更相关的广播注册
 */
public class CustomContextWrapper extends android.content.ContextWrapper {

    public CustomContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // With a null argument nothing is logged or registered, and the caller gets null instead
        // of a sticky intent.
        if (receiver == null || filter == null) {
            return null;
        }
        Log.w("CustomContextWrapper", "registerReceiver: " + receiver.getClass().getName());
        // 拦截应用包变更相关的广播
        if (filter.hasAction(Intent.ACTION_PACKAGE_ADDED) ||
                filter.hasAction(Intent.ACTION_PACKAGE_REMOVED) ||
                filter.hasAction(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.w("CustomContextWrapper", "Blocked sensitive broadcast registration");
            return null;
        }

        Context baseContext = getBaseContext();
        if (baseContext != null) {
            // From O onward the RECEIVER_NOT_EXPORTED flag is added, so broadcasts from other apps
            // do not reach this receiver. Older releases use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return baseContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                return baseContext.registerReceiver(receiver, filter);
            }
        }
        return null;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                  String broadcastPermission, Handler scheduler) {
        if (receiver == null || filter == null) {
            return null;
        }
        Log.w("CustomContextWrapper", "registerReceiver: " + receiver.getClass().getName());
        // 拦截应用包变更相关的广播
        if (filter.hasAction(Intent.ACTION_PACKAGE_ADDED) ||
                filter.hasAction(Intent.ACTION_PACKAGE_REMOVED) ||
                filter.hasAction(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.w("CustomContextWrapper", "Blocked sensitive broadcast registration");
            return null;
        }

        Context baseContext = getBaseContext();
        if (baseContext != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The broadcast permission and the scheduler handler are passed through unchanged,
                // along with the not-exported flag.
                return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
            }
        }
        return null;
    }

}
