// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export.multiprocess;

import android.content.Context;

/** The system WebView needs no pre-start; this only records that startup was asked for. */
public final class PreStartup {
    private static volatile boolean started;

    private PreStartup() {
    }

    public static void startup(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
