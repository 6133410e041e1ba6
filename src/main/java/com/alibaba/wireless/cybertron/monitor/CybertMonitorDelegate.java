/*
 * Wraps another CybertMonitor so that every tracking call runs on one background thread instead of
 * the caller's. The constructor starts a dedicated HandlerThread and binds a Handler to its
 * looper. Each method captures its arguments in a Runnable, places it in a Message and sends it to
 * that handler, which runs it against the wrapped monitor. Callers return immediately. The calls
 * reach the wrapped monitor one at a time, in the order they were sent.
 */
package com.alibaba.wireless.cybertron.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.wireless.roc.monitor.CybertMonitor;

public class CybertMonitorDelegate implements CybertMonitor {
    /**
     * This is the wrapped monitor. Every queued Runnable calls it, always from the worker thread.
     */
    private final CybertMonitor cybertMonitor;
    private final Handler mWorkHandler;
    private final HandlerThread mHandlerThread;

    public CybertMonitorDelegate(CybertMonitor cybertMonitor) {
        this.cybertMonitor = cybertMonitor;
        // The thread is started here so that its looper exists before the handler is built on it.
        mHandlerThread = new HandlerThread("CybertMonitorThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only Runnable payloads are run; other messages go straight to the default
                // handling. Any Throwable from the wrapped monitor is caught and dropped, so one
                // failing call does not end the worker thread or block later messages.
                if (msg.obj instanceof Runnable) {
                    try {
                        ((Runnable) msg.obj).run();
                    } catch (Throwable t) {

                    }
                }
                super.handleMessage(msg);
            }
        };
    }


    @Override
    public void trackFetchProtocol(final String pageId, final boolean isSuccess, final double consumedTime) {
        // Message.obtain takes a Message from Android's shared pool. The final parameters are
        // captured by the anonymous Runnable, so later changes by the caller cannot affect the
        // queued call.
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackFetchProtocol(pageId, isSuccess, consumedTime);
            }
        };
        // sendMessage appends to the end of the worker queue. This preserves ordering, for example
        // a trackFetchProtocol sent before trackParseProtocol reaches the monitor first.
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackParseProtocol(final String pageId, final boolean isSuccess, final double consumedTime) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackParseProtocol(pageId, isSuccess, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Same queue-and-forward pattern as the other methods. This call has no success flag, only the
     * page id and elapsed time.
     */
    @Override
    public void trackCreateRenderFromProtocol(final String pageId, final double consumedTime) {

        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackCreateRenderFromProtocol(pageId, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackRender(final String pageId, final double consumedTime) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackRender(pageId, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackListComponentData(final String pageId, final String name, final boolean isSuccess, final String errorCode, final double costTime) {

        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackListComponentData(pageId, name, isSuccess, errorCode, costTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The numeric id travels with the page id, so the wrapped monitor can match this event with
     * onPageStartAsyncRender for the same id.
     */
    @Override
    public void onPageRequestSuccess(final long id, final String pageId) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.onPageRequestSuccess(id, pageId);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void onPageStartAsyncRender(final long id, final String pageId, final boolean isAsync) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.onPageStartAsyncRender(id, pageId, isAsync);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackGetProtocolFromCache(final String pageId, final boolean isSuccess, final double consumedTime) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackGetProtocolFromCache(pageId, isSuccess, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackGetProtocolFromAsset(final String pageId, final boolean isSuccess, final double consumedTime) {

        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackGetProtocolFromAsset(pageId, isSuccess, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackCreateView(final String pageId, final String componentType, final boolean isSuccess, final double consumedTime) {

        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackCreateView(pageId, componentType, isSuccess, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public void trackBindView(final String pageId, final String componentType, final boolean isSuccess, final double consumedTime) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackBindView(pageId, componentType, isSuccess, consumedTime);
            }
        };
        mWorkHandler.sendMessage(msg);
    }

    /**
     * This is the only forwarded call without a page id. It carries just the component type and
     * the exception message.
     */
    @Override
    public void trackRenderViewException(final String componentType, final String exceptionMsg) {
        Message msg = Message.obtain();
        msg.obj = new Runnable() {
            @Override
            public void run() {
                cybertMonitor.trackRenderViewException(componentType, exceptionMsg);
            }
        };
        mWorkHandler.sendMessage(msg);
    }
}
