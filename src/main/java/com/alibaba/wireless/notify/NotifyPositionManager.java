/*
 * Routes notifications to per-category dispatchers through one shared instance. Its constructor
 * fills the map with a NotifyPositionSupport for each NotifyType, so callers first fetch a
 * dispatcher with getNotifyPosition and register actions on it. Later, notify and notifyAll
 * forward data to those registered actions.
 */
package com.alibaba.wireless.notify;

import com.alibaba.wireless.notify.support.NotifyPositionSupport;

import java.util.HashMap;
import java.util.Map;

public class NotifyPositionManager {

    private static Map<NotifyType, NotifyPosition> notifyTargets;
    private static final NotifyPositionManager instance = new NotifyPositionManager();

    public static enum NotifyType {
        NONE, NOTIFY, MESSAGE, MYALI, WANG_WANG, PLUGIN
    }

    private NotifyPositionManager() {
        notifyTargets = new HashMap<NotifyType, NotifyPosition>();
        NotifyType[] types = NotifyType.values();
        for(NotifyType type : types) {
            notifyTargets.put(type, new NotifyPositionSupport());
        }
    }

    public static final NotifyPositionManager instance() {
        return instance;
    }

    public NotifyPosition getNotifyPosition(NotifyType key) {
        return notifyTargets.get(key);
    }

    public void notify(NotifyType notifyType, String key, NotifyData notifyData) {
        NotifyPosition notifyPosition = notifyTargets.get(notifyType);
        // Every enum value gets an entry in the constructor, so this check only skips a null type.
        if(notifyPosition != null) {
            notifyPosition.notifyChange(key, notifyData);
        }
    }

    /**
     * Broadcasts the data to all actions registered under the type.
     */
    public void notifyAll(NotifyType notifyType, NotifyData notifyData) {
        NotifyPosition notifyPosition = notifyTargets.get(notifyType);
        if(notifyPosition != null) {
            notifyPosition.notifyAllChange(notifyData);
        }
    }
}
