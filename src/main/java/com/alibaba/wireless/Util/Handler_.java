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

    private static volatile Handler_ sWorker;

    private Handler_() {
        super(Looper.getMainLooper());
    }

    private Handler_(Looper looper) {
        super(looper);
    }

    /**
     * mainThread true gives the main-thread handler ({@link #getInstance()}); false gives one
     * shared handler on a background thread, for work that must stay off the main thread but run
     * in order.
     */
    public static Handler_ getInstance(boolean mainThread) {
        if (mainThread) {
            return getInstance();
        }
        if (sWorker == null) {
            synchronized (Handler_.class) {
                if (sWorker == null) {
                    android.os.HandlerThread thread = new android.os.HandlerThread("Handler_-worker");
                    thread.start();
                    sWorker = new Handler_(thread.getLooper());
                }
            }
        }
        return sWorker;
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

    /** Runs the task now when called on this handler's thread, or posts it there from another thread. */
    public void postAsNeeded(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == getLooper()) {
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
