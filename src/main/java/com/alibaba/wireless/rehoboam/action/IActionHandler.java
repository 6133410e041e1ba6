package com.alibaba.wireless.rehoboam.action;

import com.alibaba.fastjson.JSONObject;

/**
 * Handles one named action that a decision (rehoboam) rule sends to the client, such as
 * "InsertCard". Handlers are registered with {@link ActionHandlerRegister} under their biz code
 * and action name.
 */
public interface IActionHandler {

    String getActionName();

    /** The business the handler belongs to, e.g. "common". */
    String getBizCode();

    void handleAction(JSONObject actionData);
}
