package com.alibaba.wireless.cyber.v2.dx.muise;

import java.util.HashMap;
import java.util.Map;

/**
 * JS engine class named to the DX engine config. This build has no JS engine: templates that call
 * script functions get the value registered for that function name, or null.
 */
public class DXMuiseManager {

    private static final Map<String, Object> sResults = new HashMap<>();

    public DXMuiseManager() {
    }

    public static synchronized void register(String function, Object result) {
        sResults.put(function, result);
    }

    public Object callFunction(String function, Object[] args) {
        synchronized (DXMuiseManager.class) {
            return sResults.get(function);
        }
    }
}
