/*
 * A DinamicX event handler that forwards template events to the window event bus. It takes the
 * event name from the first argument and an optional JSON string of parameters from the second. It
 * resolves the page context from the runtime context and posts a WindowHashBridgeEvent keyed by
 * that page context's hash code.
 */
package com.alibaba.wireless.actwindow.bridge;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.roc.component.ComponentContext;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXAliPopupMessageEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_ALIPOPUPMESSAGE = 6248282704445726718L;

    private static final String TAG = "DXAliPopupMessageEventHandler";

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(objects, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext runtimeContext) {
        // Returns quietly when there are no arguments or no Context to find the page from.
        if (objects == null || objects.length == 0 || runtimeContext == null || runtimeContext.getContext() == null)
            return;
        // Arguments are converted with toString, so any object type is accepted; for example, the
        // arguments ("close", "{\"id\":1}") give eventName close and params {"id":1}.
        String eventName = objects[0].toString();
        String eventParams = "";
        if (objects.length >= 2)
            eventParams = objects[1].toString();
        Log.d(TAG, String.format("eventName = %s, eventParams =  %s", eventName, eventParams));

        PageContext pageContext = getPageContext(runtimeContext);
        if (pageContext == null)
            return;

        // The parameter string is parsed into a JSON object only here, after the page context
        // check has passed.
        WindowEventCenter.getInstance().getBus().post(WindowHashBridgeEvent.newEvent(pageContext.hashCode(), eventName, JSON.parseObject(eventParams)));
    }

    /**
     * Same lookup as the ability's: a ComponentContext yields its page context, a PageContext is
     * itself, and any other Context type gives null.
     */
    private PageContext getPageContext(DXRuntimeContext runtimeContext) {
        Context context = runtimeContext.getContext();
        if (context instanceof ComponentContext) {
            return ((ComponentContext) context).getPageContext();
        } else if(context instanceof PageContext)
            return (PageContext) context;

        return null;
    }
}
