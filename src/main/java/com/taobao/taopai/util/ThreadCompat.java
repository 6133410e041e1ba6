/*
 * Static helpers for Android looper threads: checking whether the caller runs on a looper's
 * thread, posting with a token, throwing on wrong-thread calls, and joining or quitting threads.
 * The Handler and Looper overloads reduce to the Thread-based check.
 */
package com.taobao.taopai.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.tixel.logging.Log;

public class ThreadCompat {

    private static final String TAG = "ThreadCompat";

    static public boolean isCurrentThread(Handler handler) {
        return isCurrentThread(handler.getLooper());
    }

    static public boolean isCurrentThread(Looper looper) {
        // From API 23, Looper.isCurrentThread is used; older releases compare the looper's thread
        // with the current one.
        if (23 <= Build.VERSION.SDK_INT) {
            return looper.isCurrentThread();
        }
        else {
            return looper.getThread() == Thread.currentThread();
        }
    }

    static public void post(Handler handler, Runnable r, Object token) {
        // Posting at the current uptime runs r as soon as possible, but the token lets
        // removeCallbacksAndMessages(token) cancel it.
        handler.postAtTime(r, token, SystemClock.uptimeMillis());
    }

    static public void threadGuard(Thread expectedThread)
        throws CalledFromWrongThreadException
    {
        if (Thread.currentThread() != expectedThread) {
            throw new CalledFromWrongThreadException(expectedThread);
        }
    }

    static public void threadGuard(Looper looper)
            throws CalledFromWrongThreadException
    {
        threadGuard(looper.getThread());
    }

    static public void threadGuard(Handler handler)
            throws CalledFromWrongThreadException
    {
        threadGuard(handler.getLooper());
    }

    static public void joinUninterruptibly(Thread thread) {
        // An interrupt is logged and the join repeated, so this returns only after the thread has
        // died.
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Log.w(TAG, "", ex);
            }
        }
    }

    static public void quitSafely(HandlerThread thread) {
        thread.quitSafely();
    }

    static private void quitThread(HandlerThread thread) {
        thread.quit();
    }
}
