package com.alibaba.wireless.rehoboam.action;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide table of action handlers, keyed by biz code and action name. Registering a handler
 * for a key already taken replaces the earlier one; unregister removes a handler only while it is
 * the one registered.
 */
public final class ActionHandlerRegister {

    private static final String TAG = "ActionHandlerRegister";
    private static final Map<String, IActionHandler> HANDLERS = new LinkedHashMap<>();

    private ActionHandlerRegister() {
    }

    private static String key(String bizCode, String actionName) {
        return (bizCode == null ? "" : bizCode) + "#" + actionName;
    }

    public static synchronized void register(IActionHandler handler) {
        if (handler == null || TextUtils.isEmpty(handler.getActionName())) {
            return;
        }
        HANDLERS.put(key(handler.getBizCode(), handler.getActionName()), handler);
    }

    public static synchronized void unregister(IActionHandler handler) {
        if (handler == null) {
            return;
        }
        String key = key(handler.getBizCode(), handler.getActionName());
        if (HANDLERS.get(key) == handler) {
            HANDLERS.remove(key);
        }
    }

    public static synchronized IActionHandler getHandler(String bizCode, String actionName) {
        return HANDLERS.get(key(bizCode, actionName));
    }

    public static synchronized List<IActionHandler> getHandlers() {
        return new ArrayList<>(HANDLERS.values());
    }

    /**
     * Runs the action on the handler registered for it, on the caller's thread. Returns false when
     * no handler is registered.
     */
    public static boolean dispatch(String bizCode, String actionName, JSONObject actionData) {
        IActionHandler handler = getHandler(bizCode, actionName);
        if (handler == null) {
            Log.d(TAG, "no handler for " + key(bizCode, actionName));
            return false;
        }
        handler.handleAction(actionData);
        return true;
    }
}
