// Stand-in for UT analytics: the registered plugins; the tracker runs them on every event.
package com.ut.mini.module.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {
    private static final UTPluginMgr INSTANCE = new UTPluginMgr();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    private final List<UTPlugin> plugins = new CopyOnWriteArrayList<>();

    public void registerPlugin(UTPlugin plugin) {
        registerPlugin(plugin, false, null, null);
    }

    public void registerPlugin(UTPlugin plugin, boolean async, List<String> attentionPages, List<String> ignorePages) {
        if (plugin != null && !plugins.contains(plugin)) plugins.add(plugin);
    }

    public void unregisterPlugin(UTPlugin plugin) {
        plugins.remove(plugin);
    }

    public List<UTPlugin> getPlugins() {
        return new java.util.ArrayList<>(plugins);
    }

    /** Runs the interested plugins over an event; returns the fields they add. */
    public Map<String, String> dispatch(String page, int eventId, String arg1, String arg2, String arg3,
                                        Map<String, String> fields) {
        Map<String, String> added = new HashMap<>();
        for (UTPlugin p : plugins) {
            int[] ids = p.getAttentionEventIds();
            boolean wanted = ids == null;
            if (ids != null) for (int id : ids) if (id == eventId) { wanted = true; break; }
            if (!wanted) continue;
            Map<String, String> r = p.onEventDispatch(page, eventId, arg1, arg2, arg3, new HashMap<>(fields));
            if (r != null) added.putAll(r);
        }
        return added;
    }
}
