/*
 * Carries a view and a map from attribute names to value XPath strings, filled through addBinding.
 * Creating one also reports a click on the view to TrackInstrument.
 */
package com.alibaba.wireless.mvvm.event;

import android.view.View;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

import java.util.HashMap;
import java.util.Map;

public class AttributeEvent {
    private Map<String, String> attributes;
    protected View view;

    public AttributeEvent(View view) {
        TrackInstrument.trackViewOnClick(getClass(),view);
        this.attributes = new HashMap<String, String>();
        this.view = view;
    }

    /**
     * Binding an attribute that is already present replaces its earlier XPath.
     */
    public void addBinding(String attribute, String valueXPath) {
        this.attributes.put(attribute, valueXPath);
    }

    public String getValueXPath(String attribute) {
        return this.attributes.get(attribute);
    }

    public View getView() {
        return this.view;
    }

    /**
     * Returns the map itself, so changes made by a caller also change this event.
     */
    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public boolean hasAttributes() {
        return !this.attributes.isEmpty();
    }
}
