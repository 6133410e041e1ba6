package com.alibaba.wireless.rhbinterface.behavior;

import com.alibaba.wireless.behavior.listener.TriggerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The on-device behaviour engine's entry: code registers triggers (scene + trigger name) with a
 * callback, user actions reported for a scene fire the matching triggers, and page names are
 * mapped to unified scene names.
 */
public class BehaviorManager {
    private static final BehaviorManager INSTANCE = new BehaviorManager();

    private final Map<String, String> mPageNameMapping = new ConcurrentHashMap<>();
    private final List<Registration> mTriggers = new ArrayList<>();

    private static class Registration {
        final String scene;
        final String trigger;
        final String action;
        final TriggerCallback callback;

        Registration(String scene, String trigger, String action, TriggerCallback callback) {
            this.scene = scene;
            this.trigger = trigger;
            this.action = action;
            this.callback = callback;
        }
    }

    private BehaviorManager() {
    }

    public static BehaviorManager getInstance() {
        return INSTANCE;
    }

    public void registerTrigger(String scene, String trigger, String action, TriggerCallback callback) {
        if (scene == null || trigger == null || callback == null) {
            return;
        }
        synchronized (mTriggers) {
            mTriggers.add(new Registration(scene, trigger, action, callback));
        }
    }

    /** Maps a page name to the scene name triggers are registered under. */
    public void putPageNameMapping(String pageName, String unifyPageName) {
        if (pageName != null && unifyPageName != null) {
            mPageNameMapping.put(pageName, unifyPageName);
        }
    }

    /**
     * Fires every trigger registered for the (mapped) scene of {@code pageName} and this trigger
     * name. Returns how many fired.
     */
    public int onBehavior(String pageName, String trigger, Map<String, Object> data) {
        String scene = getUnifyPageName(pageName);
        List<Registration> hits = new ArrayList<>();
        synchronized (mTriggers) {
            for (Registration r : mTriggers) {
                if (r.scene.equals(scene) && r.trigger.equals(trigger)) {
                    hits.add(r);
                }
            }
        }
        for (Registration r : hits) {
            Map<String, Object> map = data == null ? new HashMap<String, Object>() : new HashMap<>(data);
            if (r.action != null) {
                map.put("action", r.action);
            }
            r.callback.trigger(scene, trigger, map);
        }
        return hits.size();
    }

    /** The unified scene of a page: its mapping, or the page name itself. Read by reflection. */
    private String getUnifyPageName(String pageName) {
        if (pageName == null) {
            return null;
        }
        String mapped = mPageNameMapping.get(pageName);
        return mapped != null ? mapped : pageName;
    }
}
