// Stand-in for the Taobao UIKit: runs a task repeatedly on the main thread (default every second) between start() and pause()/stop().
package com.taobao.uikit.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerTimer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long interval;
    private boolean running;

    public HandlerTimer(Runnable task) {
        this(1000L, task);
    }

    public HandlerTimer(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(this, interval);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void stop() {
        pause();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) return;
        if (task != null) task.run();
        if (running) handler.postDelayed(this, interval);
    }
}
