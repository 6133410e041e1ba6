package com.alibaba.wireless.rhbinterface.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records how on-device compute tasks (e.g. inserting a recommended card) ended, by task id.
 */
public class ComputeMonitor {
    private static final Map<Long, Boolean> sResults = new ConcurrentHashMap<>();

    public static void taskFinish(long taskId, boolean success) {
        sResults.put(taskId, success);
    }

    /** True/false once the task finished, null while unknown. */
    public static Boolean getResult(long taskId) {
        return sResults.get(taskId);
    }
}
