/*
 * On Android 8 and later, reroutes android.app.QueuedWork so that queued runnables run on a small
 * thread pool instead of its own handler, and its work and finisher lists always look empty. start
 * reads the private sLock, sWork, sHandler and sFinishers fields. Under sLock it swaps sWork for a
 * ProxyLinkList that sends each added runnable to the pool, and sFinishers for one that keeps
 * nothing. It also swaps sHandler for a ProxyHandler on a new thread, which removes pending
 * MSG_RUN messages from the old handler. The static fields keep the originals so stop, which start
 * calls on any failure, can restore the handler and reset both lists under the same lock.
 */
package com.alibaba.wireless.ha.anropt;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * Android8 以上对 android.app.QueuedWork#queue 队列的优化。
 */
public class QueuedWorkHook {
    private static final String TAG = "QueuedWorkHook";

    private static final String SIGNATURE = "Landroid/app/QueuedWork;";

    private static boolean sHooked = false;

    /**
     * QueuedWork's own lock object; every swap and restore in this class synchronizes on it.
     */
    private static Object sLockValue;
    private static Field sWorkField;
    /**
     * The original sWork list until it is proxied, then an empty list, so a later re-proxy wraps
     * nothing.
     */
    private static Object sWorkValue;

    private static Field sFinishersField;

    private static Field sHandlerField;
    /**
     * The handler getHandler returned before the swap; stop puts it back and ProxyHandler clears
     * its MSG_RUN messages.
     */
    private static Object sHandlerValue;

    private static HandlerThread sProxyHandlerThread;

    public static void start() {
        // API level 26 is Android 8.0.
        if (Build.VERSION.SDK_INT < 26) {
            Log.w(TAG, "not support below Android 8.");
            return;
        }

        if (sHooked) {
            Log.w(TAG, "already hooked.");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                HiddenApiBypass.addHiddenApiExemptions(SIGNATURE);
            }

            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field fieldLock = queuedWork.getDeclaredField("sLock");
            fieldLock.setAccessible(true);
            sLockValue = fieldLock.get(null);
            if (null == sLockValue) {
                Log.e(TAG, "QueuedWork.sLock is null.");
                return;
            }

            // Class.getField() requires a public field. Class.getDeclaredField() fetches one
            // regardless of whether it is public.
            sWorkField = queuedWork.getDeclaredField("sWork");
            sWorkField.setAccessible(true);
            sWorkValue = sWorkField.get(null);
            if (null == sWorkValue) {
                Log.e(TAG, "QueuedWork.sWork is null.");
                return;
            }

            Method methodGetHandler = queuedWork.getDeclaredMethod("getHandler");
            methodGetHandler.setAccessible(true);
            sHandlerValue = methodGetHandler.invoke(null);
            if (null == sHandlerValue) {
                Log.e(TAG, "QueuedWork.getHandler() return null.");
                return;
            }

            sHandlerField = queuedWork.getDeclaredField("sHandler");
            sHandlerField.setAccessible(true);

            sFinishersField = queuedWork.getDeclaredField("sFinishers");
            sFinishersField.setAccessible(true);

            // hook execute
            synchronized (sLockValue) {
                // The finishers and handler are replaced only if sWork was proxied; otherwise
                // sHooked stays false and the finally block calls stop.
                if (proxyWorkList()) {

                    sFinishersField.set(null, new ProxyLinkList());

                    sProxyHandlerThread = new HandlerThread("QueuedWorkHookHandlerThread");
                    sProxyHandlerThread.start();

                    // Field.set ignores the object argument for a static field, so the string
                    // passed here has no effect.
                    sHandlerField.set("sHandler", new ProxyHandler(sProxyHandlerThread.getLooper()));

                    // Reading getHandler again confirms the swap; MSG_CHECK_HOOK then runs on the
                    // proxy thread to clear the old handler's MSG_RUN messages.
                    Object newHandler = methodGetHandler.invoke(null);
                    if (newHandler instanceof ProxyHandler) {
                        Message message = Message.obtain();
                        message.what = ProxyHandler.MSG_CHECK_HOOK;
                        ((ProxyHandler) newHandler).sendMessage(message);
                        Log.d(TAG, "hook QueuedWork.sHandler succeed.");
                    } else {
                        Log.e(TAG, "hook QueuedWork.sHandler failed.");
                    }
                    // sHooked is set even when the handler check above failed, because sWork is
                    // already proxied by then.
                    sHooked = true;

                    Log.i(TAG, "hook succeed.");
                }
            }
        } catch (Exception e) {
            sHooked = false;
            Log.e(TAG, "error happened when hook.", e);
        } finally {
            // Any early return or exception leaves sHooked false, so stop undoes whatever was
            // already swapped.
            if (!sHooked) {
                stop();
            }
        }
    }

    public static void stop() {
        try {
            // Null means start never read the lock or stop already ran, so there is nothing to
            // undo.
            if (null == sLockValue) {
                return;
            }
            synchronized (sLockValue) {
                if (null != sWorkField && sWorkField.get(null) instanceof ProxyLinkList) {
                    // Plain empty lists replace the proxies. The proxies store no runnables, so nothing
                    // is carried back.
                    sWorkField.set(null, new LinkedList<Runnable>());
                }
                if (null != sFinishersField && sFinishersField.get(null) instanceof ProxyLinkList) {
                    sFinishersField.set(null, new LinkedList<Runnable>());
                }
                if (null != sHandlerField) {
                    // sHandlerValue is non-null whenever sHandlerField is, because start only
                    // reads the field after that null check.
                    sHandlerField.set(null, sHandlerValue);
                }
                if (null != sProxyHandlerThread) {
                    // quitSafely lets messages already due, such as MSG_CHECK_HOOK, finish before
                    // the looper ends.
                    sProxyHandlerThread.quitSafely();
                }
            }
            // Clearing all state lets a later start hook again from scratch.
            sLockValue = null;
            sWorkField = null;
            sWorkValue = null;
            sFinishersField = null;
            sHandlerField = null;
            sHandlerValue = null;
            sProxyHandlerThread = null;
            sHooked = false;
            Log.i(TAG, "stop succeed.");
        } catch (Exception e) {
            Log.e(TAG, "stop failed.", e);
        }
    }

    /**
     * 代理 sWork 队列
     */
    private static boolean proxyWorkList() {
        // Works only when sWork is a LinkedList; the list's existing runnables go to the pool as
        // the proxy is built.
        if (sWorkValue instanceof LinkedList<?> && sWorkField != null) {
            try {
                sWorkField.set("sWork", new ProxyLinkList((LinkedList<Runnable>) sWorkValue));
                sWorkValue = new LinkedList<Runnable>();
                Log.d(TAG, "proxy sWork succeed.");
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "proxyWorkList: Failed to set sWork value:" + e.getMessage());

                return false;
            }
        } else {
            Log.e(TAG, "proxyWorkList: QueuedWork.sWork not reflected.");
            return false;
        }

        return true;
    }

    // sWork 多线程执行的线程池队列
    private static ThreadPoolExecutor sQueuedWorkHookExecutor;

    private static Executor getExecutor() {
        // Created lazily without synchronization. Because the queue is unbounded, tasks wait
        // behind the single core thread and run in submission order.
        if (sQueuedWorkHookExecutor == null) {
            sQueuedWorkHookExecutor = new ThreadPoolExecutor(
                    1, 4,
                    60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new QueuedWorkHookThreadFactory());
        }
        return sQueuedWorkHookExecutor;
    }

    private static final class QueuedWorkHookThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = Executors.defaultThreadFactory().newThread(r);
            // Every pool thread gets this same name.
            thread.setName("QueuedWorkHookThread");
            return thread;
        }
    }

    /**
     * 代理队列 本质上是 LinkedList 这里增加线程池执行的Handler
     *
     */
    private static class ProxyLinkList extends LinkedList<Runnable> {
        /**
         * True for the sWork proxy, whose add runs tasks; false for the sFinishers proxy, which
         * drops them.
         */
        private final boolean isWork;

        public ProxyLinkList() {
            super();
            isWork = false;
        }

        public ProxyLinkList(LinkedList<Runnable> commitList) {
            super();
            isWork = true;

            if (null != commitList) {
                Log.d(TAG, "proxied sWork list and batch execute runnable, size=" + commitList.size());
                for (Runnable run : commitList) {
                    // add is overridden, so this submits each old runnable to the pool rather than
                    // storing it.
                    this.add(run);
                }
            }
        }

        @Override
        public boolean add(final Runnable runnable) {
            // When isWork is false, add returns true without storing or running the runnable.
            if (isWork) {
                getExecutor().execute(runnable);
            }
            return true;
        }

        @Override
        public boolean remove(Object o) {
            // Nothing is stored, so removal always reports success.
            return true;
        }

        @Override
        public int size() {
            // VERSION_CODES.S is Android 12. There, each size call on the sWork proxy re-runs
            // proxyWorkList under sLock and installs a fresh proxy.
            if (isWork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 及以上在此重新代理 sWork
                synchronized (sLockValue) {
                    try {
                        if (!proxyWorkList()) {
                            Log.i(TAG, "proxy sWork failed.");
                        } else {
                            Log.i(TAG, "proxy sWork again.");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "proxy sWork error.", e);
                    }
                }
            }

            // Always reports empty, so callers see no pending work.
            return 0;
        }
    }


    /**
     * 代理 Handler 这里仅仅是为了移除掉原 Handler 上的 android.app.QueuedWork.QueuedWorkHandler#MSG_RUN
     *
     */
    static private class ProxyHandler extends Handler {
        /**
         * Sent once from start right after the handler swap.
         */
        public static final int MSG_CHECK_HOOK = 12331;
        private static final int QUEUED_WORK_HANDLE_MSG_RUN = 1;

        public ProxyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Every other message, including any MSG_RUN sent to the proxy, is ignored.
            if (what == MSG_CHECK_HOOK) {
                if (sHandlerValue instanceof Handler) {
                    ((Handler) sHandlerValue).removeMessages(QUEUED_WORK_HANDLE_MSG_RUN);
                    Log.i(TAG, "remove sHandler MSG_RUN.");
                }
            }
        }
    }
}
