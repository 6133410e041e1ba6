// Stand-in for the Dinamic (v2) SDK: shared registry of v2 event handlers and the app monitor.
package com.taobao.android.dinamic;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicAppMonitor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DRegisterCenter {
    private static final DRegisterCenter sShared = new DRegisterCenter();

    private final Map<String, AbsDinamicEventHandler> eventHandlers = new ConcurrentHashMap<>();
    private volatile DinamicAppMonitor appMonitor;

    public static DRegisterCenter shareCenter() {
        return sShared;
    }

    public void registerAppMonitor(DinamicAppMonitor monitor) {
        this.appMonitor = monitor;
    }

    public DinamicAppMonitor getAppMonitor() {
        return appMonitor;
    }

    public void registerEventHandler(String name, AbsDinamicEventHandler handler) {
        if (name != null && handler != null) eventHandlers.put(name, handler);
    }

    public AbsDinamicEventHandler getEventHandler(String name) {
        return name != null ? eventHandlers.get(name) : null;
    }
}
