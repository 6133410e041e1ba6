/*
 * Static entry point for network diagnosis. init registers the config listener once, and
 * startDiagnosisTask passes a task's callback and business host to a shared
 * AliNetExceptionDetector. The page-entrance flag is read from the config.
 */
package com.alibaba.wireless.net.detect;

import com.alibaba.wireless.core.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AliNetDiagnosisManager {
    private static final AliNetExceptionDetector exceptionDetector = new AliNetExceptionDetector();
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    public static final String TAG = "AliNetDiagnosisManager";

    public static void init() {
        try {
            // compareAndSet lets only the first caller register. The flag stays set even if
            // registration throws, so later calls do not retry.
            if (isInit.compareAndSet(false, true)) {
                AliNetDiagnosisConfig.registerConfigListener();
            }
        } catch (final Exception e) {
            Log.e(TAG, "Failed to registerConfigListener config update listener");
        }
    }

    public static void startDiagnosisTask(final AliNetworkDiagnosisTask task) {
        exceptionDetector.startNetworkDiagnosis(task.diagnosisCallback, task.getBizHost());
    }

    public static boolean isPageEntranceEnabled() {
        return AliNetDiagnosisConfig.isDiagnosisEntranceEnabled();
    }
}
