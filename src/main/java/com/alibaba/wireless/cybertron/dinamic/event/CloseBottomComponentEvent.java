package com.alibaba.wireless.cybertron.dinamic.event;

import android.view.View;

import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.roc.event.ComponentEvent;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

public class CloseBottomComponentEvent extends AbsDinamicEventHandler {
    @Override
    public void prepareBindEvent(View view, Object o, Object o1) {
        super.prepareBindEvent(view, o, o1);
    }

    @Override
    public void handleEvent(View view, Object o) {
        super.handleEvent(view, o);
    }

    @Override
    public void handleEvent(View view, String name, Object o, Object o1, Object context) {
        super.handleEvent(view, name, o, o1, context);

        // Without a DinamicContext, a UI component or an event bus, nothing is posted.
        if (!(context instanceof DinamicContext)) {
            return;
        }

        DinamicContext dinamicContext = (DinamicContext) context;
        if (dinamicContext.getUiComponent() == null) {
            return;
        }
        EventBus eventBus = dinamicContext.getUiComponent().getEventBus();
        if (eventBus != null) {
            // The event carries no data. Receivers identify it by its action and the source
            // component.
            eventBus.post(new ComponentEvent("remove_bottom_fixed_component", null, dinamicContext.getUiComponent()));
        }
    }
}
