/*
 * Registered as activity lifecycle callbacks, it keeps a FileContentObserver subclass watching and
 * stops it 1 s after a pause unless a resume cancels the stop first. For each reported screenshot
 * path, a worker thread waits until the file size stops changing. A main-thread step then applies
 * a 1.5 s throttle and shows a ScreenViewToast over the top activity. On resume it also shows the
 * watermark when a user id exists and the remote flag is exactly "true", and on pause it hides the
 * watermark when the flag is "true".
 */
package com.alibaba.lite.base.screenshot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.lite.base.watermark.WatermarkManager;
import com.alibaba.lite.common.ApmHelper;
import com.alibaba.lite.util.OrangeUtil;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.user.LoginStorage;

import java.io.File;

public class ScreenshotFloatViewDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts at construction time, so a screenshot within 1.5 s of construction is throttled away.
     */
    private long lastTriggerTime = System.currentTimeMillis();
    private String mLastScreenshotPath;
    /**
     * Bound to the main looper, so lastTriggerTime is read and written only on the main thread.
     */
    private Handler mHandelr = new Handler(Looper.getMainLooper());
    private ScreenshotObserver mFileObserver;

    private Runnable observerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mFileObserver.stopWatching();
            } catch (Throwable throwable) {
            }
        }
    };

    public ScreenshotFloatViewDetector() {
        mFileObserver = new ScreenshotObserver();
        // Watching begins as soon as the detector is built, before any activity is resumed.
        mFileObserver.startWatching();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // When one activity pauses and the next resumes within 1 s, the delayed stop is
            // cancelled here before watching is started again.
            mHandelr.removeCallbacks(observerRunnable);
            mFileObserver.startWatching();
        } catch (Throwable throwable) {
        }

        if (LoginStorage.getInstance().getUserId() == null) {
            return;
        }
        if ("true".equals(OrangeUtil.INSTANCE.getEnableWaterMark())) {
            WatermarkManager.INSTANCE.show(activity, LoginStorage.getInstance().getUserId());
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            // A paused state lasting less than 1000 ms never stops the observer.
            mHandelr.postDelayed(observerRunnable, 1000);
        } catch (Throwable throwable) {
        }

        if ("true".equals(OrangeUtil.INSTANCE.getEnableWaterMark())) {
            WatermarkManager.INSTANCE.hide(activity);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private class ScreenshotObserver extends FileContentObserver {
        @Override
        void onEvent(int event, String path) {
            if (event == FileObserver.CREATE && !TextUtils.isEmpty(path)) {
                try {
                    // The worker and main-thread runnables below use a local copy of this path, so a
                    // newer event does not change the path they use.
                    mLastScreenshotPath = path;
                    final String screenshotPath = path;
                    // A missing file clears the last path and ends without any work being
                    // scheduled.
                    if (!new File(screenshotPath).exists()) {
                        mLastScreenshotPath = null;
                        return;
                    }
                    AliThreadPool.runNow(new Runnable() {  //防止此时文件读写，造成读不到数据
                        @Override
                        public void run() {
                            // lastLength starts at -1, which no length can equal, so at least one
                            // 100 ms sleep happens. The loop ends when two reads match or after 21
                            // sleeps, about 2.1 s. For example, sizes 0, 500, 500 end the loop
                            // after two sleeps.
                            int retry = 0;
                            long lastLength = -1;
                            while (true) {
                                File target = new File(screenshotPath);
                                if (lastLength == target.length() || retry > 20) {
                                    break;
                                } else {
                                    lastLength = target.length();
                                    try {
                                        Thread.sleep(100);
                                    } catch (Throwable throwable) {
                                    }
                                    retry++;
                                }
                            }
                            mHandelr.post(new Runnable() {
                                @Override
                                public void run() {
                                    long currentTime = System.currentTimeMillis();
                                    // A trigger within 1500 ms of the last accepted one is dropped
                                    // without updating the time. For example, after an accepted
                                    // trigger at 10000, one at 11200 is dropped and one at 11600
                                    // is shown.
                                    if (!(lastTriggerTime > 0 && currentTime - lastTriggerTime < 1500)) {
                                        lastTriggerTime = currentTime;
                                        if (TextUtils.isEmpty(screenshotPath)) {
                                            return;
                                        }
                                        // Uses whichever activity is on top when this main-thread
                                        // step runs, which may differ from the one that was
                                        // resumed when the screenshot was taken.
                                        Activity activity = ApmHelper.getInstance().peekTopActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        new ScreenViewToast(activity, screenshotPath).show();
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable throwable) {
                }
            }
        }
    }
}
