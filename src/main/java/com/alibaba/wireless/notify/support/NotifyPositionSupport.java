/*
 * Keeps notification actions keyed by string and sends data either to the action for one key or to
 * all of them.
 */
package com.alibaba.wireless.notify.support;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.notify.NotifyAction;
import com.alibaba.wireless.notify.NotifyData;
import com.alibaba.wireless.notify.NotifyPosition;

import java.util.HashMap;
import java.util.Map;

public class NotifyPositionSupport implements NotifyPosition {

    private Map<String, NotifyAction> notifyActions = new HashMap<String, NotifyAction>();

    @Override
	public void register(String notifyKey, NotifyAction notifyAction) {
        // A second register with the same key replaces the earlier action.
        notifyActions.put(notifyKey, notifyAction);
    }

    @Override
	public void notifyChange(String key, NotifyData notifyData) {
        NotifyAction notifyAction = notifyActions.get(key);
        // An unknown key is logged and ignored rather than raised, so notifying before
        // registration does nothing.
        if(notifyAction == null) {
            Log.e("NotifyPosition.notifyChange", "notifyAction is null, key=" + key);
            return;
        }
        notifyAction.doNotify(notifyData);
    }

    @Override
	public void notifyAllChange(NotifyData notifyData) {
        // Each key goes through notifyChange, so every registered action receives the same data
        // object.
        for(String key : notifyActions.keySet()) {
            notifyChange(key, notifyData);
        }
    }

    @Override
	public void unRegister(String messageArriveNotifyKey) {
        notifyActions.remove(messageArriveNotifyKey);
    }

}
