/*
 * Wraps Context.registerReceiver so that receivers are registered with RECEIVER_NOT_EXPORTED on
 * API 26 and above, and with the plain platform overloads on older releases. Each call first logs
 * the receiver's class name as a warning. The second overload passes the permission and the
 * Handler through unchanged.
 */
package com.alibaba.lite.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class ReceiverAdapter {

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Log.w("CustomContextWrapper", "registerReceiver1: " + receiver.getClass().getName());
        // Below API 26 the overload that takes flags is never called, so the receiver is
        // registered without an export flag.
        if (Build.VERSION.SDK_INT >= 26) {
            return context.registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            return context.registerReceiver(receiver, filter);
        }
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                          String broadcastPermission, Handler scheduler) {
        Log.w("CustomContextWrapper", "registerReceiver2: " + receiver.getClass().getName());
        if (Build.VERSION.SDK_INT >= 26) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }
}
