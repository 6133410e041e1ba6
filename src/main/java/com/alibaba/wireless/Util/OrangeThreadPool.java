/*
 * Provides one process-wide executor: a fixed pool with one thread per available processor, whose
 * threads lower their own priority before running any task. runInBackground is the only public
 * entry point, and it drops null tasks.
 */
package com.alibaba.wireless.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OrangeThreadPool {

    private static final String TAG = "OrangeThreadPool";

    private static class Holder {
        private static final OrangeThreadPool INSTANCE = new OrangeThreadPool();
    }

    public static OrangeThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Static, so a single counter numbers every pool thread: OrangeAsyncTask #0, #1 and so on in
     * creation order, created as tasks arrive until the pool size is reached.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            return new LowPriorityThread(runnable, "OrangeAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * newFixedThreadPool queues extra tasks without bound, so a submission waits in the queue
     * instead of blocking or being rejected while the pool is running.
     */
    private final ExecutorService mThreadPool =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), threadFactory);

    private OrangeThreadPool() {
    }

    public void runInBackground(Runnable r) {
        addTask(r);
    }

    /**
     * 优先级较低的线程
     */
    private static class LowPriorityThread extends Thread {
        private LowPriorityThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            // Set inside run so it applies to the new thread itself. Both the Java priority and
            // the platform thread priority are lowered, and they stay lowered for every task this
            // pool thread goes on to execute.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    private void addTask(Runnable r) {
        // Null tasks are dropped here, because ExecutorService.execute throws NullPointerException
        // on null.
        if (r == null) {
            return;
        }
        executeTask(mThreadPool, r);
    }

    private void executeTask(ExecutorService threadPool, Runnable r) {
        threadPool.execute(r);
    }
}
