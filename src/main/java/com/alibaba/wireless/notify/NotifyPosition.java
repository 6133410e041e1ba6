package com.alibaba.wireless.notify;

/**
 * A place in the UI that shows notices (a tab's badge, the message entry...): listeners register
 * under a key and are told when data for their key, or for all keys, changes.
 */
public interface NotifyPosition {
    void register(String notifyKey, NotifyAction notifyAction);

    void notifyChange(String key, NotifyData notifyData);

    void notifyAllChange(NotifyData notifyData);

    void unRegister(String notifyKey);
}
