// Stand-in for the launcher SDK: named on/off switches kept in memory; unset switches are off.
package com.taobao.android.launcher.common;

import java.util.concurrent.ConcurrentHashMap;

public final class Switches {

    private static final ConcurrentHashMap<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    private Switches() {
    }

    public static boolean isSwitchOn(String key) {
        Boolean on = key == null ? null : SWITCHES.get(key);
        return on != null && on;
    }

    public static void setSwitch(String key, boolean on) {
        SWITCHES.put(key, on);
    }

    public static void clear() {
        SWITCHES.clear();
    }
}
