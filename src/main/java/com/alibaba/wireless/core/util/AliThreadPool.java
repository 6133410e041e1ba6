package com.alibaba.wireless.core.util;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background execution: {@link #runNow} for work that should start at once (a pool that
 * grows as needed), {@link #runInBackground} for low-priority work (a small bounded pool), and
 * {@link AliThreadPool#runInSingleThreadPool} for work that must run one task at a time in order.
 * Tasks that throw are logged; they do not kill the pool's threads.
 */
public final class AliThreadPool {

    private static final String TAG = "AliThreadPool";
    private static final AliThreadPool INSTANCE = new AliThreadPool();

    private final ExecutorService nowPool;
    private final ExecutorService backgroundPool;
    private final ExecutorService singlePool;

    private AliThreadPool() {
        nowPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS,
                new java.util.concurrent.SynchronousQueue<Runnable>(),
                new NamedFactory("AliThreadPool-now", Thread.NORM_PRIORITY));
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        ThreadPoolExecutor background = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedFactory("AliThreadPool-bg", Thread.MIN_PRIORITY + 1));
        background.allowCoreThreadTimeOut(true);
        backgroundPool = background;
        singlePool = Executors.newSingleThreadExecutor(
                new NamedFactory("AliThreadPool-single", Thread.NORM_PRIORITY));
    }

    public static AliThreadPool instance() {
        return INSTANCE;
    }

    /** Starts the task at once on a pool thread. */
    public static Future<?> runNow(Runnable task) {
        return INSTANCE.runTaskNow(task);
    }

    /** Starts the callable at once on a pool thread; its result comes through the Future. */
    public static <T> Future<T> runNow(Callable<T> task) {
        return INSTANCE.nowPool.submit(task);
    }

    /** Queues the task on the low-priority pool. */
    public static Future<?> runInBackground(Runnable task) {
        return INSTANCE.runTaskInBackground(task);
    }

    public Future<?> runTaskNow(Runnable task) {
        return nowPool.submit(guard(task));
    }

    public Future<?> runTaskInBackground(Runnable task) {
        return backgroundPool.submit(guard(task));
    }

    /** Runs the tasks given here one after another, in the order given. */
    public Future<?> runInSingleThreadPool(Runnable task) {
        return singlePool.submit(guard(task));
    }

    private static Runnable guard(final Runnable task) {
        if (task == null) {
            throw new NullPointerException("task");
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException | Error e) {
                    Log.e(TAG, "task failed: " + task, e);
                }
            }
        };
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String prefix;
        private final int priority;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String prefix, int priority) {
            this.prefix = prefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        }
    }
}
