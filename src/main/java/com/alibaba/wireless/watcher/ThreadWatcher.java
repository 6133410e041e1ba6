/*
 * Creates and starts threads through wrapper factories that record each creation or start while
 * profiling is on and launch is not finished. Each record holds the thread class, name, priority
 * and the launch status at that moment, and the stack trace in detail mode. Records build up in a
 * concurrent queue, which a page listener saves to a file in the background once launch completes.
 */
package com.alibaba.wireless.watcher;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Tools;
import com.taobao.application.common.IPageListener;

import java.util.Collection;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadWatcher {

    private static final String TAG = "Escape.thread";
    private static final String FILE_NAME = "thread_create_info";
    /**
     * Computed once at class load and added to every record's text form.
     */
    private static final String PROCESS_NAME = Tools.currentProcessName(null);
    private static final Queue<ThreadInfo> threadInfos = new ConcurrentLinkedQueue<>();

    /**
     * Counter for default thread names; it is read and bumped only through the synchronized
     * nextThreadNum.
     */
    private static int threadInitNumber = 0;

    private static synchronized int nextThreadNum() {
        // Post-increment, so the first default name is "Escape.thread0".
        return threadInitNumber++;
    }

    static {
        ApmWatcher.addPageListener(new IPageListener() {
            @Override
            public void onPageChanged(String page, int state, long timestamp) {
                // Checked inside the status-3 callback, where isLaunched is already set. The
                // listener removes itself, so the file is written once.
                if (ApmWatcher.isLaunched) {
                    ApmWatcher.removePageListener(this);
                    if (Global.isProfEnable()) {
                        AliThreadPool.runInBackground(() -> FileUtils.saveAsFile(threadInfos, FILE_NAME));
                    }
                }
            }
        });
    }

    private static void onThreadCreate(Thread thread) {
        // Records the thread at construction, before it is started.
        collectThreadInfo(thread.getClass().getName(), thread.getName(), thread.getPriority());
    }

    private static void onThreadStart(Thread thread) {
        // Called just before start, so a thread made by newThread and started by start is recorded
        // twice.
        collectThreadInfo(thread.getClass().getName(), thread.getName(), thread.getPriority());
    }

    private static void collectThreadInfo(String threadClassName, String threadName, int priority) {
        // The flag is read again at record time, so threads made after launch are never queued.
        if (!Global.isProfEnable() || ApmWatcher.isLaunched) {
            return;
        }
        String status = ApmWatcher.getStatusStr();
        ThreadInfo info = new ThreadInfo(threadClassName, threadName, status, priority);
        synchronized (ThreadWatcher.class) {

            if (Global.isProfDetailEnable()) {
                // The Throwable is created here, so the trace also includes collectStackTrace and
                // the watcher frames above the caller.
                info.collectStackTrace();
            }
            threadInfos.add(info);
            Log.i(TAG, status + "," + info);
        }
    }

    public static synchronized Collection<ThreadInfo> getThreadInfos() {
        // Returns the live queue itself, not a snapshot, so later additions show through it.
        return threadInfos;
    }


    public static void start(Thread thread) {
        onThreadStart(thread);
        thread.start();
    }

    public static HandlerThread newHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        onThreadCreate(thread);
        return thread;
    }

    public static HandlerThread newHandlerThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        onThreadCreate(thread);
        return thread;
    }

    public static Thread newThread() {
        // The default name uses the shared counter, giving e.g. Escape.thread0, Escape.thread1.
        Thread thread = new Thread("Escape.thread" + nextThreadNum());
        onThreadCreate(thread);
        return thread;
    }

    public static Thread newThread(Runnable target) {
        Thread thread = new Thread(target, "Escape.thread" + nextThreadNum());
        onThreadCreate(thread);
        return thread;
    }

    public static Thread newThread(Runnable target, String name) {
        Thread thread = new Thread(target, name);
        onThreadCreate(thread);
        return thread;
    }

    public static Thread newThread(String name) {
        Thread thread = new Thread(name);
        onThreadCreate(thread);
        return thread;
    }


    /**
     * One recorded creation or start. Equality and hash ignore priority and stack trace.
     */
    public static class ThreadInfo {
        public String status;
        public String threadClass;
        public String threadName;
        public int priority;
        public String stackTrace;

        public ThreadInfo(String threadClass, String threadName, String status, int priority) {
            this.threadClass = threadClass;
            this.threadName = threadName;
            this.status = status;
            this.priority = priority;
        }

        public void collectStackTrace() {
            this.stackTrace = Log.getStackTraceString(new Throwable());
        }

        @Override
        public String toString() {
            // Example of the form: "process,java.lang.Thread,Escape.thread0,5", with ",trace"
            // appended only when a trace was collected.
            return PROCESS_NAME + "," + threadClass + "," + threadName + "," + priority + (TextUtils.isEmpty(stackTrace)? "" : ("," + stackTrace));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ThreadInfo)) {
                return false;
            }
            ThreadInfo that = (ThreadInfo) obj;
            // Negated test: equal only when name, class and status all match, the same three
            // fields that hashCode uses.
            return !Objects.equals(threadName, that.threadName)
                    || !Objects.equals(threadClass, that.threadClass)
                    || !Objects.equals(status, that.status)
                    ? false : true;
        }


        @Override
        public int hashCode() {
            return Objects.hash(threadName, threadClass, status);
        }
    }
}
