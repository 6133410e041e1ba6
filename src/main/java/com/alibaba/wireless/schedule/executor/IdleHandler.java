package com.alibaba.wireless.schedule.executor;

import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tasks that should wait until the main thread has nothing else to do.
 * {@link #postIdle} queues a task; {@link #startOnce} arms one main-queue idle callback that runs
 * everything queued so far. Calling startOnce again while armed does nothing; tasks queued after
 * the callback ran wait for the next startOnce.
 */
public final class IdleHandler {

    private static final IdleHandler INSTANCE = new IdleHandler();

    private final List<Runnable> pending = new ArrayList<>();
    private boolean armed;

    private IdleHandler() {
    }

    public static IdleHandler getInstance() {
        return INSTANCE;
    }

    public void postIdle(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (pending) {
            pending.add(task);
        }
    }

    public int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    public void startOnce() {
        synchronized (pending) {
            if (armed || pending.isEmpty()) {
                return;
            }
            armed = true;
        }
        Handler_.getInstance().postAsNeeded(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runPending();
                        return false;
                    }
                });
            }
        });
    }

    private void runPending() {
        List<Runnable> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
            armed = false;
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (RuntimeException e) {
                android.util.Log.e("IdleHandler", "idle task failed", e);
            }
        }
    }
}
