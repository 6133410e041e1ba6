// Stand-in for the APM SDK: follows activity lifecycles of the attached Application and reports page, launch and app events locally.
package com.taobao.application.common.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.application.common.Apm;
import com.taobao.application.common.IApmEventListener;
import com.taobao.application.common.IAppPreferences;
import com.taobao.application.common.IPageListener;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.util.PageUtils;
import com.taobao.monitor.network.NetworkSenderProxy;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds its events from the attached Application's activity callbacks alone: page visible, page
 * interactive and launch completion all share one timestamp, taken when a main-thread message
 * posted on resume runs, where the real APM measures them separately; so the startup report's
 * displayDuration and launchDuration always come out equal.
 */
public class ApmImpl implements Apm, Application.ActivityLifecycleCallbacks {
    public static final int PAGE_INIT = 0;
    public static final int PAGE_DRAW_START = 1;
    public static final int PAGE_VISIBLE = 2;
    public static final int PAGE_INTERACTIVE = 3;
    public static final int PAGE_LEFT = 4;

    public static final int LAUNCH_COLD = 0;
    public static final int LAUNCH_HOT = 1;
    public static final int LAUNCH_DRAW_START = 0;
    public static final int LAUNCH_VISIBLE = 1;
    public static final int LAUNCH_INTERACTIVE = 2;
    public static final int LAUNCH_COMPLETED = 4;

    private static final ApmImpl INSTANCE = new ApmImpl();

    public static ApmImpl instance() {
        return INSTANCE;
    }

    private final List<IPageListener> pageListeners = new CopyOnWriteArrayList<>();
    private final List<OnAppLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    private final List<OnActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    private final List<IApmEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final Map<String, Object> preferences = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Application application;
    private int startedCount;
    private boolean anyActivityStarted;
    private boolean launchInProgress;
    private int launchType = LAUNCH_COLD;
    private long firstCreateTime;
    private long firstVisibleTime;

    private final IAppPreferences appPreferences = new IAppPreferences() {
        private Object value(String key) {
            if ("isInBackground".equals(key)) return startedCount == 0;
            if ("deviceLevel".equals(key)) return AliHardware.getDeviceLevel();
            if ("isFirstLaunch".equals(key)) return GlobalStats.isFirstLaunch;
            if ("isFirstInstall".equals(key)) return GlobalStats.isFirstInstall;
            if ("launchStartTime".equals(key)) return GlobalStats.launchStartTime;
            return key == null ? null : preferences.get(key);
        }

        @Override public boolean getBoolean(String key, boolean d) { Object v = value(key); return v instanceof Boolean ? (Boolean) v : d; }
        @Override public int getInt(String key, int d) { Object v = value(key); return v instanceof Number ? ((Number) v).intValue() : d; }
        @Override public long getLong(String key, long d) { Object v = value(key); return v instanceof Number ? ((Number) v).longValue() : d; }
        @Override public float getFloat(String key, float d) { Object v = value(key); return v instanceof Number ? ((Number) v).floatValue() : d; }
        @Override public String getString(String key, String d) { Object v = value(key); return v == null ? d : String.valueOf(v); }
    };

    /** Starts following the application's activities; a new Application (a new process) starts afresh, the same one again does nothing. */
    public synchronized void attach(Application app) {
        if (app == null || application == app) return;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            activities.clear();
            startedCount = 0;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** How many of the application's activities are alive (created and not yet destroyed). */
    public synchronized int getActivityCount() {
        int count = 0;
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() != null) count++;
        }
        return count;
    }

    public Application getApplication() {
        return application;
    }

    /** Lets code (and tests) store a value the preferences answer. */
    public void putPreference(String key, Object value) {
        if (key == null) return;
        if (value == null) preferences.remove(key); else preferences.put(key, value);
    }

    @Override public void addPageListener(IPageListener l) { if (l != null && !pageListeners.contains(l)) pageListeners.add(l); }
    @Override public void removePageListener(IPageListener l) { pageListeners.remove(l); }
    @Override public void addAppLaunchListener(OnAppLaunchListener l) { if (l != null && !launchListeners.contains(l)) launchListeners.add(l); }
    @Override public void removeAppLaunchListener(OnAppLaunchListener l) { launchListeners.remove(l); }
    @Override public void addActivityLifecycle(OnActivityLifecycleCallbacks c) { if (c != null && !lifecycleCallbacks.contains(c)) lifecycleCallbacks.add(c); }
    /** The flag chooses the SDK's callback thread; here callbacks always run where the lifecycle runs. */
    public void addActivityLifecycle(OnActivityLifecycleCallbacks c, boolean onMainThread) { addActivityLifecycle(c); }
    @Override public void removeActivityLifecycle(OnActivityLifecycleCallbacks c) { lifecycleCallbacks.remove(c); }
    @Override public void addApmEventListener(IApmEventListener l) { if (l != null && !eventListeners.contains(l)) eventListeners.add(l); }
    @Override public void removeApmEventListener(IApmEventListener l) { eventListeners.remove(l); }
    @Override public IAppPreferences getAppPreferences() { return appPreferences; }

    @Override
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null) return a;
        }
        return null;
    }

    public void notifyPage(String pageName, int status, long timestamp) {
        for (IPageListener l : pageListeners) l.onPageChanged(pageName, status, timestamp);
    }

    private void notifyLaunch(int status) {
        for (OnAppLaunchListener l : launchListeners) l.onLaunchChanged(launchType, status);
    }

    private void notifyEvent(int event) {
        for (IApmEventListener l : eventListeners) l.onEvent(event);
    }

    private synchronized void moveToTop(Activity activity) {
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) activities.remove(i);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        moveToTop(activity);
        long now = SystemClock.uptimeMillis();
        if (firstCreateTime == 0) {
            firstCreateTime = now;
            launchInProgress = true;
            launchType = LAUNCH_COLD;
            notifyLaunch(LAUNCH_DRAW_START);
        }
        notifyPage(PageUtils.getPageName(activity), PAGE_INIT, now);
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            if (!anyActivityStarted) {
                anyActivityStarted = true;
                notifyEvent(IApmEventListener.NOTIFY_FIRST_ACTIVITY_STARTED);
            } else {
                notifyEvent(IApmEventListener.NOTIFY_BACKGROUND_2_FOREGROUND);
                if (!launchInProgress) {
                    launchInProgress = true;
                    launchType = LAUNCH_HOT;
                    notifyLaunch(LAUNCH_DRAW_START);
                }
            }
        }
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        moveToTop(activity);
        final String pageName = PageUtils.getPageName(activity);
        notifyPage(pageName, PAGE_DRAW_START, SystemClock.uptimeMillis());
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityResumed(activity);
        // The page counts as visible and interactive once the main thread has run the resume's drawing work.
        mainHandler.post(() -> {
            if (activity.isFinishing()) return;
            long t = SystemClock.uptimeMillis();
            notifyPage(pageName, PAGE_VISIBLE, t);
            notifyPage(pageName, PAGE_INTERACTIVE, t);
            if (launchInProgress) {
                launchInProgress = false;
                if (firstVisibleTime == 0) firstVisibleTime = t;
                notifyLaunch(LAUNCH_VISIBLE);
                notifyLaunch(LAUNCH_INTERACTIVE);
                notifyLaunch(LAUNCH_COMPLETED);
                if (launchType == LAUNCH_COLD) sendStartupReport(t);
            }
        });
    }

    private void sendStartupReport(long interactiveTime) {
        try {
            long launchStart = GlobalStats.launchStartTime > 0 ? GlobalStats.launchStartTime : firstCreateTime;
            long processStart = android.os.Process.getStartUptimeMillis();
            JSONObject props = new JSONObject();
            props.put("systemInitDuration", Math.max(0, launchStart - processStart));
            props.put("appInitDuration", Math.max(0, firstCreateTime - launchStart));
            props.put("displayDuration", Math.max(0, firstVisibleTime - launchStart));
            props.put("launchDuration", Math.max(0, interactiveTime - launchStart));
            JSONObject value = new JSONObject();
            value.put("properties", props);
            JSONObject report = new JSONObject();
            report.put("topic", "startup");
            report.put("value", value);
            NetworkSenderProxy.instance().send("startup", report.toString());
        } catch (Exception ignored) {
            // org.json only throws for non-finite numbers, which cannot happen here.
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        notifyPage(PageUtils.getPageName(activity), PAGE_LEFT, SystemClock.uptimeMillis());
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityStopped(activity);
        if (startedCount == 0) notifyEvent(IApmEventListener.NOTIFY_FOREGROUND_2_BACKGROUND);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
        for (OnActivityLifecycleCallbacks c : lifecycleCallbacks) c.onActivityDestroyed(activity);
    }
}
