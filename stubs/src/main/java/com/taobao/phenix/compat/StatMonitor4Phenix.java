// Stand-in for the Phenix image loader: setup switches are recorded; there is no network loader or disk cache.
package com.taobao.phenix.compat;

import android.content.Context;

public final class StatMonitor4Phenix {
    public static volatile boolean mIsUseNewThreadModel;
    private static volatile Object networkAnalyzer;
    private static volatile int sampleRate;
    private static volatile int sizeThreshold;

    private StatMonitor4Phenix() {
    }

    /** Keeps the app's analyzer and thresholds; no image traffic happens here to be measured. */
    public static void setupFlowMonitor(Context context, Object analyzer, int sampleRate, int sizeThreshold) {
        networkAnalyzer = analyzer;
        StatMonitor4Phenix.sampleRate = sampleRate;
        StatMonitor4Phenix.sizeThreshold = sizeThreshold;
    }

    public static Object getNetworkAnalyzer() { return networkAnalyzer; }
    public static int getSampleRate() { return sampleRate; }
    public static int getSizeThreshold() { return sizeThreshold; }
}
