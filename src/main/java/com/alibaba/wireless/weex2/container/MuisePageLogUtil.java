package com.alibaba.wireless.weex2.container;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records Weex 2 page errors and performance (page duration and fps, first render cost): each is
 * logged and the last {@link #MAX_KEPT} are kept as text lines.
 */
public class MuisePageLogUtil {
    public static final int MAX_KEPT = 100;
    private static final String TAG = "MuisePageLog";
    private static final List<String> sRecords = new ArrayList<>();

    public static void reportError(String bundleUrl, String errorMsg) {
        record("error " + bundleUrl + " " + errorMsg);
    }

    public static void report(long duration, double fps, String path) {
        record("perf " + path + " duration=" + duration + " fps=" + fps);
    }

    public static void reportUnicornRender(long renderCost, String bundleUrl) {
        record("render " + bundleUrl + " cost=" + renderCost);
    }

    private static void record(String line) {
        Log.i(TAG, line);
        synchronized (sRecords) {
            sRecords.add(line);
            if (sRecords.size() > MAX_KEPT) {
                sRecords.remove(0);
            }
        }
    }

    public static List<String> getRecords() {
        synchronized (sRecords) {
            return new ArrayList<>(sRecords);
        }
    }
}
