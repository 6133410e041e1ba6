package com.alibaba.wireless.windvane.pha;

import android.util.Log;

/**
 * Starts the PHA (multi-page H5 app) support once per process. The app opens PHA pages in its
 * ordinary web containers, so init only records that PHA is on; pages ask isInited().
 */
public final class PhaInitializer {

    private static final String TAG = "PhaInitializer";
    private static volatile boolean sInited;

    private PhaInitializer() {
    }

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        sInited = true;
        Log.i(TAG, "PHA support on");
    }

    public static boolean isInited() {
        return sInited;
    }
}
