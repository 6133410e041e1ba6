/*
 * Singleton that forwards live-room tracking events to DLog.e with a customData map tagged by an
 * "isErrorLog" flag. Active calls always log, while passive calls log only between register() and
 * unregister(), so the hasRegistered flag gates the passive path alone. The error variants pre-set
 * the flag to "true"; the plain variants leave it to the three-argument methods, which fill in
 * "false" when it is absent.
 */
package com.alibaba.wireless.livecore;

import com.alibaba.wireless.dlog.DLog;

import java.util.HashMap;
import java.util.Map;

public class CyberLiveLogManager {

    private String liveId = "";
    private String feedId = "";

    private boolean hasRegistered;

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class StaticSingletonHolder {
        private static final CyberLiveLogManager instance = new CyberLiveLogManager();
    }

    public static CyberLiveLogManager getInstance() {
        return StaticSingletonHolder.instance;
    }

    public void register() {
        hasRegistered = true;
    }

    public void unregister() {
        hasRegistered = false;
    }


    public void activeTrackAction(String levelName, String message) {
        activeTrackAction(levelName, message, new HashMap<String, String>());
    }

    /**
     * 系统错误日志埋点可以调用该方法进行埋点
     */
    public void activeErrorTrackAction(String levelName, String message) {
        Map<String, String> customData = new HashMap<>();
        customData.put("isErrorLog", "true");
        activeTrackAction(levelName, message, customData);
    }

    /**
     * @param customData  需要自行添加"isErrorLog"字段，使用true/false来表示这个埋点表示系统错误
     */
    public void activeTrackAction(String levelName, String messageName, Map<String, String> customData) {
        // The caller's map is changed in place, so it must be mutable and non-null; a "true" or
        // "false" the caller already put there is kept as is.
        if (customData.get("isErrorLog") == null) {
            customData.put("isErrorLog", "false");
        }
        DLog.e(messageName, levelName, customData, null);
    }

    public void passiveTrackAction(String levelName, String message) {
        passiveTrackAction(levelName, message, new HashMap<String, String>());
    }

    /**
     * 系统错误日志埋点可以调用该方法进行埋点
     */
    public void passiveErrorTrackAction(String levelName, String message) {
        Map<String, String> customData = new HashMap<>();
        customData.put("isErrorLog", "true");
        passiveTrackAction(levelName, message, customData);
    }

    /**
     * @param customData  需要自行添加"isErrorLog"字段，使用true/false来表示这个埋点表示系统错误
     */
    public void passiveTrackAction(String levelName, String messageName, Map<String, String> customData) {
        // Before register() is called, or after unregister(), passive events are dropped without
        // touching customData.
        if (hasRegistered) {
            if (customData.get("isErrorLog") == null) {
                customData.put("isErrorLog", "false");
            }
            DLog.e(messageName, levelName, customData, null);
        }
    }

}
