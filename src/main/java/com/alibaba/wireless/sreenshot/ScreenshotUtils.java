/*
 * Process-wide singleton that starts screenshot watching and reports each screenshot to tracking.
 * setupObserver builds a callback and a ScreenshotObserver and starts it. The callback stores the
 * path and calls screenshotUT, which runs on the observer's pool thread. screenshotUT sends a
 * generic event with page name, URL, image path and background flag, then a page-level event whose
 * extra arguments come from the top activity or from SPM view values.
 */
package com.alibaba.wireless.sreenshot;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.taobao.application.common.ApmManager;

import java.util.HashMap;

public class ScreenshotUtils {

    private ScreenshotChangeCallback callback;
    private Handler mHandler;

    private ScreenshotUtils(){}

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ScreenshotUtils getInstance(){
        if (screenshotUtils == null) {
            synchronized (ScreenshotUtils.class) {
                if(screenshotUtils == null){
                    screenshotUtils = new ScreenshotUtils();
                }
            }
        }
        return screenshotUtils;
    }
    private static ScreenshotUtils screenshotUtils;

    private ScreenshotObserver observer;
    private String mLastScreenshotPath = "";

    /**
     * Each call replaces the handler, callback and observer fields and starts a new watcher; the
     * handler is bound to the main looper.
     */
    public void setupObserver(){
        mHandler = new Handler(Looper.getMainLooper());
        callback = new ScreenshotChangeCallback() {
            @Override
            public void screenshotCallback(String path) {
                // The path is stored first because screenshotUT reads it from the field, and
                // getScreenshotPath returns it afterwards.
                mLastScreenshotPath = path;
                screenshotUT();
            }
        };

        observer = new ScreenshotObserver(callback);
        observer.startWatching();
    }

    public String getScreenshotPath(){
        return  mLastScreenshotPath;
    }
    private Runnable stopObserverRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                observer.stopWatching();
            } catch (Throwable e) {

            }
        }
    };

    public void onEventForPaused() {
    }

    public void onEventForResumed() {
    }

    /**
     * 截屏上报UT，添加APM属性、添加页面spm、添加pageName
     */
    private void screenshotUT() {
        HashMap<String, String> args = new HashMap<String, String>();
        String urlPath = "";
        String name = "";
        // Intent extras are checked in the order jump_url, URL, nav_url; the first one present
        // wins, otherwise urlPath stays empty.
        Activity activity = ApmManager.getTopActivity();
        if (activity != null) {
            name = activity.getClass().getName();
            if (activity.getIntent() != null) {
                if (activity.getIntent().hasExtra("jump_url")) {
                    urlPath = activity.getIntent().getStringExtra("jump_url");
                } else if (activity.getIntent().hasExtra("URL")) {
                    urlPath = activity.getIntent().getStringExtra("URL");
                } else if (activity.getIntent().hasExtra("nav_url")) {
                    urlPath = activity.getIntent().getStringExtra("nav_url");
                }
            }
        }

        // spm-cnt is added only when the current page has an entry in the page SPM values.
        if (SpmDataCenter.getInstance().getSpmPageValues(PageUtil.getPageName()) != null) {
            args.put("screenshot_spm", SpmDataCenter.getInstance().getSpmPageValues(PageUtil.getPageName()).get("spm-cnt"));
        }
        /**
         * AT上报
         * 属性：截屏的图片路径、pageName、pageUrl
         *
         */
        args.put("pageName", name);
        args.put("pageUrl", urlPath);
        args.put("img_path", mLastScreenshotPath);

        /*后台上报属性*/
        args.put("is_background", ApmManager.getAppPreferences().getBoolean("isInBackground", true) + "");
        // The page-level events below reuse args, so they also carry pageName, pageUrl, img_path
        // and is_background.
        DataTrack.getInstance().customEvent("UT",
                19999, "screen_shot", null, null, args);

        /**
         * page上报
         * 属性：自定义属性
         */
        if (activity instanceof ScreenshotBgPageUtArgs) {
            HashMap<String, String> map = ((ScreenshotBgPageUtArgs) activity).getBgPageUtArgs();
            if (map != null && !map.isEmpty()) {
                args.putAll(map);
                DataTrack.getInstance().customEvent("Page_ScreenShot",
                        2101, "ScreenShot", "", "", args);
            }
        } else {
            // Otherwise the page event needs a non-empty page name, and it adds SPM view values
            // looked up by the activity class name.
            if (!TextUtils.isEmpty(PageUtil.getPageName())) {
                args.putAll(SpmDataCenter.getInstance().getSpmViewValues(name, "", ""));
                DataTrack.getInstance().customEvent("Page_ScreenShot",
                        2101, "ScreenShot", "", "", args);
            }
        }
    }
}
