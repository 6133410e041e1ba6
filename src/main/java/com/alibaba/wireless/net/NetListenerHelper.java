/*
 * Fans network lifecycle events out to two groups of INetListener. Each beforeConnect/afterConnect
 * call first runs the sync listeners inline on the caller's thread, each guarded so one failure
 * does not stop the rest. It then queues an Action on a single-thread executor, where handleAction
 * replays the event to the async listeners in submission order. A process-wide instance exists
 * only after newInstance; replacing it shuts down the old executor, and the event that reaches a
 * listener is decided by the Action's flag.
 */
package com.alibaba.wireless.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NetListenerHelper implements INetListener {

    /**
     * Stays null until a newInstance call passes its argument check, so getInstance callers must
     * handle null.
     */
    private static NetListenerHelper mHelper = null;
    private static final Object LOCK = new Object();

    private List<INetListener> mListeners;
    private List<INetListener> mSyncListeners;

    ExecutorService mExecutor;

    public void addSyncListener(INetListener listener) {
        if (mSyncListeners == null) {
            mSyncListeners = new ArrayList<>();
        }
        mSyncListeners.add(listener);
    }

    /**
     * Synchronized on the instance, the same monitor handleAction holds, so an add cannot
     * interleave with a dispatch loop over mListeners.
     */
    public synchronized void addListener(INetListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    public static NetListenerHelper getInstance() {
        return mHelper;
    }

    public static void newInstance(List<INetListener> listeners) {
        // Returns without replacing the current instance when there are no async listeners to
        // register.
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        synchronized (LOCK) {
            if (mHelper != null) {
                // shutdown lets already-queued events finish on the old thread but rejects new
                // ones; the old instance's later calls then hit the swallowed
                // RejectedExecutionException.
                mHelper.mExecutor.shutdown();
            }
            mHelper = new NetListenerHelper(listeners, null);
        }
    }

    public static void newInstance(List<INetListener> listeners, List<INetListener> syncListeners) {
        // This overload proceeds when either list is given, so an instance may hold only sync
        // listeners with mListeners left null.
        if (listeners == null && syncListeners == null) {
            return;
        }
        synchronized (LOCK) {
            if (mHelper != null) {
                mHelper.mExecutor.shutdown();
            }
            mHelper = new NetListenerHelper(listeners, syncListeners);
        }
    }

    private NetListenerHelper(List<INetListener> listeners, List<INetListener> syncListeners) {
        this.mListeners = listeners;
        this.mSyncListeners = syncListeners;
        setup();
    }

    private void setup() {
        // A single worker thread keeps async events in the order they were submitted; the counter
        // only numbers the thread names, e.g. "NetListenerThread #1".
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "NetListenerThread #" + mCount.getAndIncrement());
            }
        });
    }
    @Override
    public void beforeConnect(NetRequest request) {
        if (mSyncListeners != null) {
            for (INetListener listener : mSyncListeners) {
                try {
                    listener.beforeConnect(request);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }
        Action action = new Action();
        // Flag 0 marks a beforeConnect event and 1 an afterConnect event; handleAction dispatches
        // on this value.
        action.flag = 0;
        action.request = request;
        try {
            // Submission errors, such as rejection after shutdown, are swallowed so listener
            // bookkeeping never breaks the network call.
            mExecutor.execute(new NetListenerRunnable(action));
        } catch (Throwable t) {
        }
    }

    @Override
    public void afterConnect(NetRequest request, NetResult result) {
        if (mSyncListeners != null) {
            for (INetListener listener : mSyncListeners) {
                try {
                    listener.afterConnect(request, result);
                } catch (Throwable t) {
                    // Ignore
                }
            }
        }
        Action action = new Action();
        action.flag = 1;
        action.request = request;
        action.result = result;
        try {
            mExecutor.execute(new NetListenerRunnable(action));
        } catch (Throwable t) {
        }
    }

    /**
     * A flag other than 0 or 1 is ignored. Events are skipped when request is null, and
     * afterConnect also needs a non-null result. An exception from any listener ends this loop for
     * that event and is logged by NetListenerRunnable.
     */
    private synchronized void handleAction(Action action) {
        NetRequest request;
        NetResult result;
        request = action.request;
        result = action.result;
        if (action.flag == 0) {
            for (INetListener listener : mListeners) {
                if (request != null) {
                    listener.beforeConnect(request);
                }
            }
        } else if (action.flag == 1) {
            for (INetListener listener : mListeners) {
                if (request != null && result != null) {
                    listener.afterConnect(request, result);
                }
            }
        }
    }
    class NetListenerRunnable implements Runnable {

        Action action;

        NetListenerRunnable(Action action) {
            this.action = action;
        }

        @Override
        public void run() {
            try {
                handleAction(action);
            } catch (Throwable t) {
                android.util.Log.e("NetListenerHelper", "NetListenerRunnable.run: ", t);
            }
        }
    }

    /**
     * Carries one event from the caller's thread to the executor thread; result is left null for
     * beforeConnect.
     */
    private class Action {
        int flag;
        NetRequest request;
        NetResult result;
    }
}
