package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * The app's main-thread handler: one instance bound to the main looper. {@link #postAsNeeded}
 * runs the task at once when already on the main thread and posts it otherwise.
 */
public final class Handler_ extends Handler {

    private static volatile Handler_ sInstance;

    private Handler_() {
        super(Looper.getMainLooper());
    }

    public static Handler_ getInstance() {
        if (sInstance == null) {
            synchronized (Handler_.class) {
                if (sInstance == null) {
                    sInstance = new Handler_();
                }
            }
        }
        return sInstance;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now on the main thread, or posts it there from another thread. */
    public void postAsNeeded(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            post(task);
        }
    }

    /** Runs the task on the main thread the next time its queue is idle. */
    public void postIdle(final Runnable task) {
        if (task == null) {
            return;
        }
        postAsNeeded(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        task.run();
                        return false;
                    }
                });
            }
        });
    }
}
