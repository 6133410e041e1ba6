// Stand-in for the white-screen detector: why a page was judged broken (short and detailed reasons).
package com.taobao.monitor.terminator.impl;

import java.util.HashMap;
import java.util.Map;

public class Reasons {
    private final Map<String, Object> simpleReasons = new HashMap<>();
    private final Map<String, Object> complexReasons = new HashMap<>();

    public Reasons addSimpleReason(String key, Object value) {
        if (key != null) simpleReasons.put(key, value);
        return this;
    }

    public Reasons addComplexReason(String key, Object value) {
        if (key != null) complexReasons.put(key, value);
        return this;
    }

    public Map<String, Object> getSimpleReasons() {
        return simpleReasons;
    }

    public Map<String, Object> getComplexReasons() {
        return complexReasons;
    }
}
