package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

/**
 * Template event "sendEvent": posts a component event named by its first argument on the page's
 * event bus, from the component that fired it (as closeBottomComponent does for its one event).
 */
public class EventCenterHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String name = DinamicEventArgs.get(fields, 0);
        if (TextUtils.isEmpty(name) || !(context instanceof DinamicContext)
                || ((DinamicContext) context).getUiComponent() == null) {
            return;
        }
        DinamicContext dinamicContext = (DinamicContext) context;
        EventBus eventBus = dinamicContext.getUiComponent().getEventBus();
        if (eventBus != null) {
            eventBus.post(new ComponentEvent(name, null, dinamicContext.getUiComponent()));
        }
    }
}
