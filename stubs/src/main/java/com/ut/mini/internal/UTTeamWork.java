// Stand-in for UT analytics: real-time debug switch (keeps the debug parameters; nothing is sent).
package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    private volatile Map<String, String> realTimeDebug;

    public void turnOnRealTimeDebug(Map<String, String> params) {
        realTimeDebug = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public void turnOffRealTimeDebug() {
        realTimeDebug = null;
    }

    public boolean isRealTimeDebugOn() {
        return realTimeDebug != null;
    }

    public Map<String, String> getRealTimeDebugParams() {
        Map<String, String> m = realTimeDebug;
        return m == null ? null : new HashMap<>(m);
    }
}
