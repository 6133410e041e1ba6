// Stand-in for UT analytics: builds page and event hits, runs plugins, and records each hit in UTAnalytics.
package com.ut.mini;

import android.net.Uri;
import android.os.SystemClock;

import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UTTracker {
    public static final int EVENT_PAGE = 2001;

    private final Map<String, String> globalProperties = new ConcurrentHashMap<>();

    public void setGlobalProperty(String key, String value) {
        if (key == null) return;
        if (value == null) globalProperties.remove(key); else globalProperties.put(key, value);
    }

    public String getGlobalProperty(String key) {
        return key == null ? null : globalProperties.get(key);
    }

    public void removeGlobalProperty(String key) {
        if (key != null) globalProperties.remove(key);
    }

    public void pageAppear(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page, null, true);
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName, true);
    }

    public void pageAppearDonotSkip(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page, null, false);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName, false);
    }

    /** Sends the page hit (2001) with the stay time in ms as arg3, unless the page was skipped. */
    public void pageDisAppear(Object page) {
        UTPageHitHelper.UTPageStateObject s = UTPageHitHelper.getInstance().pageDisAppear(page);
        if (s == null || s.mIsSkip) {
            if (s != null) s.mIsSkip = false;
            return;
        }
        Map<String, String> hit = new HashMap<>(s.mProperties);
        hit.put(UTHitBuilders.FIELD_PAGE, s.mPageName);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(EVENT_PAGE));
        hit.put(UTHitBuilders.FIELD_ARG1, s.mPageUrl == null ? "" : s.mPageUrl.toString());
        hit.put(UTHitBuilders.FIELD_ARG3, String.valueOf(SystemClock.elapsedRealtime() - s.mAppearTime));
        if (s.mStatus != null) hit.put("_status", s.mStatus.name());
        send(hit);
    }

    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().skipPage(page);
    }

    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().updatePageName(page, pageName);
    }

    public void updatePageUrl(Object page, Uri url) {
        UTPageHitHelper.getInstance().updatePageUrl(page, url);
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        UTPageHitHelper.getInstance().updatePageStatus(page, status);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }

    /** Adds global properties and plugin fields, then records the hit. */
    public void send(Map<String, String> hit) {
        if (hit == null) return;
        Map<String, String> fields = new HashMap<>(globalProperties);
        fields.putAll(hit);
        int eventId;
        try {
            eventId = Integer.parseInt(fields.get(UTHitBuilders.FIELD_EVENT_ID));
        } catch (Exception e) {
            eventId = 0;
        }
        Map<String, String> added = UTPluginMgr.getInstance().dispatch(fields.get(UTHitBuilders.FIELD_PAGE), eventId,
                fields.get(UTHitBuilders.FIELD_ARG1), fields.get(UTHitBuilders.FIELD_ARG2),
                fields.get(UTHitBuilders.FIELD_ARG3), fields);
        for (Map.Entry<String, String> e : added.entrySet()) {
            if (!fields.containsKey(e.getKey())) fields.put(e.getKey(), e.getValue());
        }
        UTAnalytics.getInstance().record(fields);
    }
}
