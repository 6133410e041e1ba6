package com.alibaba.wireless.ut.util;

import android.util.Log;

/**
 * Log lines of the tracking layer, under one tag.
 */
public class TrackerLog {

    public static final String TAG = "DataTrack";

    private TrackerLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
