// Stand-in for UT analytics: keeps every hit in memory (and android.util.Log); nothing is uploaded.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private static final int MAX_HITS = 2000;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    private final UTTracker defaultTracker = new UTTracker();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private volatile Application application;
    private volatile IUTApplication utApplication;
    private volatile boolean autoPageTrack = true;
    private volatile String userNick;
    private volatile String userId;
    private volatile String openId;

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
    }

    public IUTApplication getUTApplication() {
        return utApplication;
    }

    public Application getApplication() {
        return application;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public boolean isAutoPageTrack() {
        return autoPageTrack;
    }

    public void updateUserAccount(String nick, String userId, String openId) {
        this.userNick = nick;
        this.userId = userId;
        this.openId = openId;
    }

    public String getUserNick() { return userNick; }
    public String getUserId() { return userId; }

    /**
     * Unlike the UT SDK, which sends hits to its server, a hit here only goes into this list,
     * capped at 2000 entries with the oldest dropped first, and to logcat unless UT logging is
     * turned off.
     */
    void record(Map<String, String> fields) {
        if (userNick != null && !fields.containsKey("_user_nick")) fields.put("_user_nick", userNick);
        if (userId != null && !fields.containsKey("_user_id")) fields.put("_user_id", userId);
        synchronized (hits) {
            if (hits.size() >= MAX_HITS) hits.remove(0);
            hits.add(fields);
        }
        IUTApplication app = utApplication;
        if (app == null || app.isUTLogEnable()) {
            Log.d("UTAnalytics", String.valueOf(fields));
        }
    }

    /** Hits recorded so far, oldest first (copies). */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> h : hits) copy.add(new HashMap<>(h));
            return copy;
        }
    }

    public void clearHits() {
        synchronized (hits) {
            hits.clear();
        }
    }
}
