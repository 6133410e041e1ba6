/*
 * Tracks the most recently created activity by a key made of its class name and identity hash.
 * When that same activity pauses, it hands the activity to WhiteScreenshotManager with a
 * WhiteScreenCase holding the page URL, the pause time, the time since creation and a screenshot
 * file name. One activity is tracked at a time: a new create replaces the key, and each pause with
 * a non-empty utdid clears it. So an activity is reported at most once per creation. The static
 * block registers ReportWhiteScreenListener once, when the class loads.
 */
package com.alibaba.wireless.whitepage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import java.net.URLEncoder;

public class WhitePageLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private long currentActivityCreatedTimestamp;
    private String currentActivityKey;
    private final WhiteScreenshotManager screenshotManager;

    public WhitePageLifecycleCallbacks() {
        this.screenshotManager = new WhiteScreenshotManager();
        this.currentActivityKey = null;
        this.currentActivityCreatedTimestamp = 0L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity != null) {
            // The hash code tells apart two instances of the same activity class.
            this.currentActivityKey = activity.getClass().getName() + "_" + activity.hashCode();
            this.currentActivityCreatedTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String utdid = UTDevice.getUtdid(activity);
        // Returning here skips the clearing below, so the tracked key survives this pause.
        if (TextUtils.isEmpty(utdid)) {
            return;
        }
        try {
            String newActivityKey = activity.getClass().getName() + "_" + activity.hashCode();
            if (this.currentActivityKey != null && this.currentActivityKey.equals(newActivityKey) && this.currentActivityCreatedTimestamp != 0) {
                long now = System.currentTimeMillis();
                // Measured from creation to pause: created at 1,000 ms and paused at 3,500 ms
                // gives 2,500 ms.
                long duration = now - this.currentActivityCreatedTimestamp;
                String pageUrl = activity.getClass().getName();
                // The page URL defaults to the class name; a "jump_url" extra in the intent
                // replaces it.
                if (activity.getIntent() != null && activity.getIntent().hasExtra("jump_url")) {
                    pageUrl = activity.getIntent().getStringExtra("jump_url");
                }
                // The file name is the URL-encoded utdid, "_" and the pause time; a utdid of "a/b"
                // encodes to "a%2Fb".
                this.screenshotManager.inputScreenshot(activity, new WhiteScreenCase(pageUrl, now, duration, URLEncoder.encode(utdid, "UTF-8") + "_" + now));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared on every pause that gets this far, whether or not a case was reported, so later
        // pauses of the same activity report nothing.
        this.currentActivityKey = null;
        this.currentActivityCreatedTimestamp = 0L;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    static {
        // A static block runs once per class load, so creating several instances does not register
        // the listener again.
        WhiteScreenshotManager.registerWhiteScreenListener(new ReportWhiteScreenListener());
    }
}
