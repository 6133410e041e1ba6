// Stand-in for UT analytics: follows which page is shown, its name, properties and stay time.
package com.ut.mini;

import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    /** State of one page object. */
    public static class UTPageStateObject {
        public boolean mIsBack = false;
        public boolean mIsFrame = false;
        private boolean mIsSkipBack = false;
        public boolean mIsSkip = false;
        public boolean mAppeared = false;
        public String mPageName;
        public Uri mPageUrl;
        public UTPageStatus mStatus;
        public long mAppearTime;
        public final Map<String, String> mProperties = new HashMap<>();

        public boolean isSkipBack() {
            return mIsSkipBack;
        }

        public void setSkipBack(boolean skipBack) {
            mIsSkipBack = skipBack;
        }
    }

    private final Map<Object, UTPageStateObject> states = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();
    private volatile String currentPageName;
    private Object currentPage;

    public synchronized UTPageStateObject getOrNewUTPageStateObject(Object page) {
        UTPageStateObject s = states.get(page);
        if (s == null) {
            s = new UTPageStateObject();
            if (page != null) states.put(page, s);
        }
        return s;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    synchronized void pageAppear(Object page, String name, boolean skipAllowed) {
        if (page == null) return;
        UTPageStateObject s = getOrNewUTPageStateObject(page);
        s.mIsBack = s.mAppeared;
        s.mAppeared = true;
        if (name != null) s.mPageName = name;
        if (s.mPageName == null) s.mPageName = page.getClass().getSimpleName();
        s.mAppearTime = SystemClock.elapsedRealtime();
        if (!skipAllowed) s.mIsSkip = false;
        s.mProperties.putAll(nextPageProperties);
        nextPageProperties.clear();
        currentPage = page;
        currentPageName = s.mPageName;
    }

    /** Ends the page visit; returns its state with the stay time, or null when it never appeared. */
    synchronized UTPageStateObject pageDisAppear(Object page) {
        UTPageStateObject s = page == null ? null : states.get(page);
        if (s == null || !s.mAppeared) return null;
        if (currentPage == page) currentPage = null;
        return s;
    }

    synchronized void skipPage(Object page) {
        getOrNewUTPageStateObject(page).mIsSkip = true;
    }

    synchronized void updatePageName(Object page, String name) {
        UTPageStateObject s = getOrNewUTPageStateObject(page);
        s.mPageName = name;
        if (currentPage == page) currentPageName = name;
    }

    synchronized void updatePageUrl(Object page, Uri url) {
        getOrNewUTPageStateObject(page).mPageUrl = url;
    }

    synchronized void updatePageStatus(Object page, UTPageStatus status) {
        getOrNewUTPageStateObject(page).mStatus = status;
    }

    synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (properties != null) getOrNewUTPageStateObject(page).mProperties.putAll(properties);
    }

    synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) nextPageProperties.putAll(properties);
    }
}
