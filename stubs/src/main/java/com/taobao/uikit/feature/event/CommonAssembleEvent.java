// Stand-in for the Taobao UIKit: event driving a CommonAssembleFeature (loading / no data / no net / retry ...).
package com.taobao.uikit.feature.event;

public class CommonAssembleEvent {
    public enum Action { LOADING, LOADING_ICON, NO_DATA, NO_NET, DISMISS, RETRY, ON_DATA_LOAD, ON_DATA_LOAD_MORE }

    private final Action action;
    private final Object extra;
    private final Object data;

    public CommonAssembleEvent(Action action) {
        this(action, null, null);
    }

    public CommonAssembleEvent(Action action, Object data) {
        this(action, null, data);
    }

    public CommonAssembleEvent(Action action, Object extra, Object data) {
        this.action = action;
        this.extra = extra;
        this.data = data;
    }

    public Action getAction() { return action; }
    public Object getExtra() { return extra; }
    public Object getData() { return data; }
}
