/*
 * Keeps one process-wide task executor, created lazily as a DefaultTaskExecutor on first read
 * unless setExecutor has already installed another one.
 */
package com.alibaba.wireless.schedule;

import com.alibaba.wireless.schedule.executor.DefaultTaskExecutor;
import com.alibaba.wireless.schedule.executor.ITaskExecutor;

/** The scheduler's settings: which executor runs matched tasks (the default one unless set). */
public final class Configuration {

    private static volatile ITaskExecutor sExecutor;

    private Configuration() {
    }

    public static ITaskExecutor getExecutor() {
        // Double-checked locking on the volatile field makes concurrent first callers share one
        // default instance.
        if (sExecutor == null) {
            synchronized (Configuration.class) {
                if (sExecutor == null) {
                    sExecutor = new DefaultTaskExecutor();
                }
            }
        }
        return sExecutor;
    }

    public static void setExecutor(ITaskExecutor executor) {
        sExecutor = executor;
    }
}
