package com.alibaba.wireless.cyber.v2.dx.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.component.CyberDXUserContext;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Template event "cyberAction" (key -8065650057544042114): args[0] names the action and args[1]
 * carries its parameters (a JSONObject or a JSON string). The action is posted as a
 * {@link CyberActionEvent} on the page's CyberContext event bus, where page code subscribes to it.
 * Widgets rendered outside a cyber page have no CyberContext, and their actions are dropped.
 */
public class DXCyberActionEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_CYBERACTION = -8065650057544042114L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || args[0] == null || runtimeContext == null) {
            return;
        }
        Object userContext = runtimeContext.getUserContext();
        if (!(userContext instanceof CyberDXUserContext)) {
            return;
        }
        CyberDXUserContext cyberUserContext = (CyberDXUserContext) userContext;
        CyberContext cyberContext = cyberUserContext.getCyberContext();
        if (cyberContext == null) {
            return;
        }
        JSONObject params = null;
        if (args.length > 1) {
            if (args[1] instanceof JSONObject) {
                params = (JSONObject) args[1];
            } else if (args[1] instanceof String) {
                try {
                    params = JSON.parseObject((String) args[1]);
                } catch (Exception ignored) {
                }
            }
        }
        cyberContext.getEventBus().post(new CyberActionEvent(String.valueOf(args[0]),
                params == null ? new JSONObject() : params, runtimeContext.getData(), cyberUserContext));
    }

    /**
     * One action raised by a template.
     */
    public static class CyberActionEvent {
        public final String action;
        public final JSONObject params;
        /** The data of the widget that raised the action, may be null. */
        public final JSONObject data;
        public final CyberDXUserContext userContext;

        public CyberActionEvent(String action, JSONObject params, JSONObject data, CyberDXUserContext userContext) {
            this.action = action;
            this.params = params;
            this.data = data;
            this.userContext = userContext;
        }
    }
}
