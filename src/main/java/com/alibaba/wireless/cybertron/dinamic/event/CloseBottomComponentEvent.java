/*
 * Dinamic event handler that asks the surrounding page to remove its bottom fixed component. It
 * does nothing unless the context is a DinamicContext with a UI component and an event bus; then
 * it posts a "remove_bottom_fixed_component" component event that carries no data and names that
 * UI component as its source.
 */
package com.alibaba.wireless.cybertron.dinamic.event;

import android.view.View;

import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.roc.event.ComponentEvent;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

public class CloseBottomComponentEvent extends AbsDinamicEventHandler {
    /**
     * The two overrides below add nothing to the base class behaviour.
     */
    @Override
    public void prepareBindEvent(View view, Object eventParam, Object dinamicParams) {
        super.prepareBindEvent(view, eventParam, dinamicParams);
    }

    @Override
    public void handleEvent(View view, Object eventParam) {
        super.handleEvent(view, eventParam);
    }

    @Override
    public void handleEvent(View view, String name, Object eventParam, Object dinamicParams, Object context) {
        super.handleEvent(view, name, eventParam, dinamicParams, context);

        if (!(context instanceof DinamicContext)) {
            return;
        }

        DinamicContext dinamicContext = (DinamicContext) context;
        if (dinamicContext.getUiComponent() == null) {
            return;
        }
        EventBus eventBus = dinamicContext.getUiComponent().getEventBus();
        if (eventBus != null) {
            // The event parameter is ignored; only the component's own event bus is used.
            eventBus.post(new ComponentEvent("remove_bottom_fixed_component", null, dinamicContext.getUiComponent()));
        }
    }
}
