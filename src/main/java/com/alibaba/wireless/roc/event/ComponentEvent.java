package com.alibaba.wireless.roc.event;

import com.alibaba.wireless.roc.component.RocUIComponent;

import java.util.Map;

/**
 * A request from a component to its page ("remove_component", "insert_component",
 * "remove_bottom_fixed_component", "scrollTo"), posted on the page's event bus.
 */
public class ComponentEvent {

    private final String eventName;
    private final Map params;
    private final RocUIComponent uiComponent;

    public ComponentEvent(String eventName, Map params, RocUIComponent uiComponent) {
        this.eventName = eventName;
        this.params = params;
        this.uiComponent = uiComponent;
    }

    public String getEventName() {
        return eventName;
    }

    public Map getParams() {
        return params;
    }

    public RocUIComponent getUiComponent() {
        return uiComponent;
    }
}
