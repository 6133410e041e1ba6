/*
 * Connects bridge callers to the shared EventCenter. sendEvent wraps a name and a params string
 * into an Event and posts it. registerEventHandler subscribes one handler per event name, and that
 * handler passes each matching event back through the caller's callback. The eventHandlers map,
 * keyed by event name, is the state that registration and onDestroy share: onDestroy unregisters
 * every handler in it and then empties it.
 */
package com.alibaba.tboot.api.event;

import android.text.TextUtils;

import com.alibaba.tboot.event.Event;
import com.alibaba.tboot.event.EventCenter;
import com.alibaba.tboot.event.ExecuteThread;
import com.alibaba.tboot.event.IEventHandler;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

import java.util.HashMap;
import java.util.Map;

public class EventPluginImpl implements IPlugin {
    /**
     * Holds at most one handler per event name. The duplicate check reads it, and onDestroy walks
     * it to unregister.
     */
    private Map<String, IEventHandler> eventHandlers = new HashMap<String, IEventHandler>();
    public static final String NAME = "Event";

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_BRIDGE;
    }

    @Override
    public void onCreate() {

    }

    @Action(action = "sendEvent", runOnUiThread = false)
    public void sendEvent(@Param("eventName") String eventName,
                          @Param("params") String params,
                          @CallbackParam final IPluginCallback callback) {
        Event event = new Event();
        event.eventName = eventName;
        event.params = params;
        // Success is reported as soon as EventCenter.sendEvent returns. No handler's outcome is
        // passed back to the sender.
        EventCenter.getInstance().sendEvent(event);
        PluginCallBackUtil.callSuccess(callback);
    }

    @Action(action = "registerEventHandler", runOnUiThread = false)
    public void registerEventHandler(@Param("eventName") final String eventName,
                                     @CallbackParam final IPluginCallback callback) {
        // A null or empty name is rejected before anything is stored, so the map never holds such
        // a key.
        if (TextUtils.isEmpty(eventName)) {
            PluginCallBackUtil.callFailed(callback, "event name empty");
            return;
        }
        // A second registration for a stored name fails and leaves the first handler and its
        // callback in place. The name becomes free again only after onDestroy clears the map.
        if (eventHandlers.get(eventName) != null) {
            PluginCallBackUtil.callFailed(callback, "duplicate register same event");
            return;
        }
        // The anonymous handler captures eventName and callback, so one registration keeps calling
        // the same callback for every later matching event.
        IEventHandler eventHandler = new IEventHandler() {
            @Override
            public void handlerEvent(Event event) {
                // Compares names exactly and case-sensitively, even though the handler is already
                // registered under eventName.
                if (event.eventName.equals(eventName)) {
                    EventPluginResult pluginResult = new EventPluginResult();
                    // The result carries this handler instance along with the event's name and
                    // params string.
                    pluginResult.eventHandler = this;
                    pluginResult.addData("eventName", event.eventName);
                    pluginResult.addData("params", event.params);
                    PluginCallBackUtil.callSuccess(callback, pluginResult);
                }
            }

            @Override
            public ExecuteThread getExecuteThread() {
                return ExecuteThread.ASYNC;
            }
        };
        // The handler goes to EventCenter first, then into the map, and only then is success
        // reported.
        EventCenter.getInstance().registerEventHandler(eventName, eventHandler);
        eventHandlers.put(eventName, eventHandler);
        PluginCallBackUtil.callSuccess(callback);
    }

    @Override
    public void onDestroy() {
        // Unregistering every stored handler means no callback fires after destruction. Clearing
        // the map then lets the same names be registered again.
        for (IEventHandler handler : eventHandlers.values()) {
            EventCenter.getInstance().unregisterEventHandler(handler);
        }
        eventHandlers.clear();
    }
}
