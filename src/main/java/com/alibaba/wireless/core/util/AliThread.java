/*
 * Starts one new thread per submitted task and gives it both a Java thread priority and an Android
 * OS thread priority. submit sets the Java priority before starting the thread, and the thread
 * applies the OS priority to itself once it runs.
 */
package com.alibaba.wireless.core.util;

public class AliThread {
    private static final String THREAD_NAME = "Ali_Thread";

    public static final int THREAD_PRIORITY_IMPORTANT = -5;
    public static final int THREAD_PRIORITY_DEFAULT = android.os.Process.THREAD_PRIORITY_DEFAULT;
    public static final int THREAD_PRIORITY_HIGHT = -2;
    public static final int THREAD_PRIORITY_LOW = 10;

    public static void submit(Runnable runnable, String name, int priority) {
        Thread thread = new PriorityThread(runnable, priority);
        thread.setName(name);
        // Java priorities run from 1 to 10 with MAX_PRIORITY 10, so these four constants map to 9,
        // 6, 5 and 4. Any other value keeps the Java priority inherited from the calling thread,
        // but it is still passed on as the OS priority.
        if (priority == THREAD_PRIORITY_IMPORTANT) {
            thread.setPriority(Thread.MAX_PRIORITY - 1);
        } else if (priority == THREAD_PRIORITY_HIGHT) {
            thread.setPriority(Thread.MAX_PRIORITY - 4);
        } else if (priority == THREAD_PRIORITY_DEFAULT) {
            thread.setPriority(Thread.MAX_PRIORITY - 5);
        } else if (priority == THREAD_PRIORITY_LOW) {
            thread.setPriority(Thread.MAX_PRIORITY - 6);
        }
        thread.start();
    }

    public static void submit(Runnable runnable, int priority) {
        submit(runnable, THREAD_NAME, priority);
    }

    private static class PriorityThread extends Thread {
        private Runnable runnable;
        private int mOSPriority;

        public PriorityThread(Runnable runnable, int priority) {
            this.runnable = runnable;
            this.mOSPriority = priority;
        }

        @Override
        public void run() {
            // This call sits inside run because setThreadPriority without a thread id changes the
            // calling thread, so it must run on the new thread and not in submit.
            android.os.Process.setThreadPriority(mOSPriority);
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
