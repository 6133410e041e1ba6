/*
 * Stores the connection info for each task id in a process-wide map. setDesktopInfoMap writes it
 * and getDesktopInfo reads it, and a later write for the same id replaces the earlier info.
 */
package com.alibaba.lite.clouddesktop;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 辅助类
 */
public class TaskIdHelper {

    // taskId对应的连接信息
    private final ConcurrentHashMap<String, CloudDesktopConnectInfo> desktopInfoMap;

    private static class Holder {
        private static final TaskIdHelper INSTANCE = new TaskIdHelper();
    }

    public static TaskIdHelper getInstance() {
        return TaskIdHelper.Holder.INSTANCE;
    }

    private TaskIdHelper() {
        desktopInfoMap = new ConcurrentHashMap<>();
    }

    public CloudDesktopConnectInfo getDesktopInfo(String taskId) {
        // A null id returns null instead of querying the map, which rejects null keys; an id that
        // was never set also yields null.
        if (taskId == null) {
            return null;
        } else {
            return desktopInfoMap.get(taskId);
        }
    }

    public void setDesktopInfoMap(String taskId, CloudDesktopConnectInfo desktopConnectInfo) {
        // Null or empty ids are ignored, so nothing is ever stored under them.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        desktopInfoMap.put(taskId, desktopConnectInfo);
    }
}
