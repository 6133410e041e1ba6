// Stand-in for the APM SDK: the context and background handler the APM works with.
package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class Global {
    private static final Global INSTANCE = new Global();

    public static Global instance() {
        return INSTANCE;
    }

    private volatile Context context;
    private Handler handler;

    public Global setContext(Context context) {
        if (context != null) this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public Context context() {
        return context;
    }

    public synchronized Handler handler() {
        if (handler == null) {
            HandlerThread t = new HandlerThread("APM-Procedure");
            t.start();
            handler = new Handler(t.getLooper());
        }
        return handler;
    }
}
