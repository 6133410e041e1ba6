package com.alibaba.wireless.roc.event;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A card delivery for a page: "insert", "delete", "refresh" or "update" a component, addressed
 * by its list index or its component name, in the page named by scene.
 */
public class RHBComponentEvent {

    private String type;
    private String scene;
    private String componentName;
    private int index = -1;
    private JSONObject data;
    private long duration;
    private Map<String, String> eventMap = new HashMap<>();

    public RHBComponentEvent() {
    }

    public RHBComponentEvent(String type, String scene) {
        this.type = type;
        this.scene = scene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /** -1 when the event addresses a component by name. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** How long (ms) refreshed data stays before the old data comes back; 0 keeps it. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Map<String, String> getEventMap() {
        return eventMap;
    }

    public void setEventMap(Map<String, String> eventMap) {
        this.eventMap = eventMap == null ? new HashMap<String, String>() : eventMap;
    }
}
