/*
 * Forwards bridge errors and their throwable to Android's error log under the caller's tag.
 */
package com.alibaba.lite.windvane.util;

import android.util.Log;

/** The lite web bridge's log. */
public final class AliWvLog {

    private AliWvLog() {
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
