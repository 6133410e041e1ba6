// Stand-in for the network SDK: its background task pool (one daemon worker thread).
package anet.channel.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadPoolExecutorFactory {

    public static final class Priority {
        public static final int HIGH = 0;
        public static final int NORMAL = 1;
        public static final int LOW = 9;

        private Priority() {
        }
    }

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "anet-worker");
        t.setDaemon(true);
        return t;
    });

    private ThreadPoolExecutorFactory() {
    }

    /**
     * The priority argument is ignored here, so tasks run in submission order, unlike the SDK,
     * which orders them by priority.
     */
    public static Future<?> submitPriorityTask(Runnable task, int priority) {
        return POOL.submit(task);
    }

    public static Future<?> submitScheduledTask(Runnable task) {
        return POOL.submit(task);
    }
}
