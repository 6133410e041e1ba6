package com.alibaba.wireless.schedule.trigger;

import java.util.Collections;
import java.util.Map;

/**
 * One moment at which scheduled tasks may run. The type code tells what happened (0 app launch,
 * 1 container launch, 2 navigation, 5 H5, 6/7 weex, 8 native page, see
 * {@link ScheduleTriggerManager}); the params carry details such as the container "type".
 */
public class TriggerPoint {

    private final int type;
    private final Map<String, Object> params;

    public TriggerPoint(int type) {
        this(type, null);
    }

    public TriggerPoint(int type, Map<String, Object> params) {
        this.type = type;
        this.params = params != null ? params : Collections.<String, Object>emptyMap();
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return "TriggerPoint{type=" + type + ", params=" + params + "}";
    }
}
