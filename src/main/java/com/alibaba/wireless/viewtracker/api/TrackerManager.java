package com.alibaba.wireless.viewtracker.api;

import com.alibaba.wireless.viewtracker.ui.TrackerFrameLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Switches and entry points of automatic view tracking: whether click and exposure tracking are
 * on, which pages (by activity simple name) are left out, and a way to re-check exposure after a
 * page refreshed its content.
 */
public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private final Set<String> mBlackPages = Collections.synchronizedSet(new HashSet<String>());
    private boolean mTrackerOpen;
    private boolean mExposureOpen;
    private boolean mDebug;
    private int mRefreshCommits;

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean trackerOpen, boolean exposureOpen, boolean debug) {
        mTrackerOpen = trackerOpen;
        mExposureOpen = exposureOpen;
        mDebug = debug;
    }

    public boolean isTrackerOpen() {
        return mTrackerOpen;
    }

    public boolean isExposureOpen() {
        return mExposureOpen;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void addAutoTrackBlackPage(String pageName) {
        if (pageName != null) {
            mBlackPages.add(pageName);
        }
    }

    /** True when tracking is on and the page is not left out. */
    public boolean needAutoTrack(String pageName) {
        return (mTrackerOpen || mExposureOpen) && !mBlackPages.contains(pageName);
    }

    /** Re-checks which views are exposed in every tracked page, after content changed. */
    public void commitExposureEventOnRefresh() {
        if (!mExposureOpen) {
            return;
        }
        mRefreshCommits++;
        TrackerFrameLayout.checkAllExposure();
    }

    public int getRefreshCommitCount() {
        return mRefreshCommits;
    }
}
