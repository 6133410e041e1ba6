package com.alibaba.wireless.compact;

import android.app.Application;
import android.content.Intent;

import androidx.collection.LruCache;

/**
 * The application base of the app's generations that start on AliBaseApplication. It remembers
 * the actions of the last broadcasts the application sent, so that a crash report about a
 * broadcast that could not be delivered can name them (BroadcastCrashCatcher).
 */
public class AliPanguApplication extends Application {

    /** The last 20 broadcast actions sent through the application, by send order. */
    public static final LruCache<Long, String> lastSendBroadcastCache = new LruCache<Long, String>(20);
    private static long sSendCount;

    @Override
    public void sendBroadcast(Intent intent) {
        remember(intent);
        super.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        remember(intent);
        super.sendBroadcast(intent, receiverPermission);
    }

    private static void remember(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            synchronized (lastSendBroadcastCache) {
                lastSendBroadcastCache.put(sSendCount++, intent.getAction());
            }
        }
    }
}
