/*
 * Tracks the app's activities and its foreground state through lifecycle callbacks that init
 * installs. Each created activity is appended to a list of weak references that serves as a stack:
 * the last entry is the top, and a destroyed activity is removed by identity. A separate counter
 * of started but not yet stopped activities, which leaves out the launcher activity, calls
 * onForeground on the listeners when it rises from zero and onBackground when it falls back to
 * zero. Neither the stack nor the count reflects the app until init has run.
 */
package com.alibaba.lite.common;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmHelper {

    private static ApmHelper sInstance;

    /**
     * Ordered oldest first, with the top of the stack at the end. Entries whose activity has been
     * garbage-collected stay in the list until clearActivityStack runs.
     */
    private List<WeakReference<Activity>> activityList;

    /**
     * Iteration runs over a snapshot, so a listener can register or unregister during a callback
     * without disturbing the loop.
     */
    private CopyOnWriteArrayList<IAppForeBackGroundListener> foreBackGroundListeners;

    /**
     * Number of started, not yet stopped activities other than the launcher; zero means the app is
     * in the background.
     */
    private int activityCount = 0;

    private ApmHelper() {
        activityList = new ArrayList<>();
        foreBackGroundListeners = new CopyOnWriteArrayList<>();
    }

    public static synchronized ApmHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ApmHelper();
        }
        return sInstance;
    }

    /**
     * 返回activity栈顶的activity
     */
    public Activity peekTopActivity() {
        if (activityList != null && !activityList.isEmpty()) {
            WeakReference<Activity> lastActivityRef = activityList.get(activityList.size() - 1);
            // If the top entry's activity has been collected, this returns null instead of looking
            // further down the list.
            if (lastActivityRef != null && lastActivityRef.get() != null) {
                return lastActivityRef.get();
            }
        }
        return null;
    }

    /**
     * 返回上一个activity
     */
    public Activity peekBeforeActivity() {
        if (activityList != null && !activityList.isEmpty() && activityList.size() >= 2) {
            // Second entry from the end; for example, with three entries this reads index 1.
            WeakReference<Activity> beforeActivityRef = activityList.get(activityList.size() - 2);
            if (beforeActivityRef != null && beforeActivityRef.get() != null) {
                return beforeActivityRef.get();
            }
        }
        return null;
    }

    /**
     * 判断Activity 栈中是否存在对应的Activity
     */
    public boolean containsActivity(Class<?> cls) {
        if (activityList != null && !activityList.isEmpty()) {
            for (WeakReference<Activity> weakReference : activityList) {
                if (weakReference != null && weakReference.get() != null) {
                    // Requires an exact class match, so subclasses of cls do not count.
                    if (weakReference.get().getClass().equals(cls)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    void pushToActivityStack(Activity activity) {
        activityList.add(new WeakReference<Activity>(activity));
    }

    void popFromActivityStack(Activity activity) {
        for (int i = 0; i < activityList.size(); i++) {
            WeakReference<Activity> weakReference = activityList.get(i);
            // Collected entries are skipped but left in the list.
            if (weakReference == null || weakReference.get() == null) {
                continue;
            }
            if (weakReference.get() == activity) {
                activityList.remove(weakReference);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void clearActivityStack() {
        // Any throwable raised while finishing is swallowed, so the list is still cleared below.
        try {
            for (WeakReference<Activity> activityWeakReference : activityList) {
                if (activityWeakReference != null &&
                        activityWeakReference.get() != null &&
                        !activityWeakReference.get().isFinishing()) {
                    activityWeakReference.get().finish();
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        activityList.clear();
    }

    public boolean isActivityStackEmpty() {
        return activityList.isEmpty();
    }

    public int sizeOfActivityStack() {
        return activityList.size();
    }

    public void init(Application application) {
        // Each call registers a new callback object, so a second call would double every push and
        // every count change.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
    }

    public int getActivityCount() {
        return activityCount;
    }

    void onActivityStart(Activity activity) {
        // The launcher activity is skipped in both start and stop, which keeps the count balanced:
        // a launcher start followed by a main start leaves the count at 1.
        if ("com.alibaba.lite.splash.LauncherActivity".equals(activity.getClass().getName())) {
            return;
        }

        // Only the step from 0 to 1 reports foreground; later starts only increment the count.
        if (activityCount == 0) {
            for (IAppForeBackGroundListener listener : foreBackGroundListeners) {
                listener.onForeground();
            }
        }

        activityCount++;
    }

    void onActivityStop(Activity activity) {
        if ("com.alibaba.lite.splash.LauncherActivity".equals(activity.getClass().getName())) {
            return;
        }

        activityCount--;

        // Background is reported only when the last counted activity stops. Switching between two
        // screens takes the count 1→2→1 without any callback.
        if (activityCount == 0) {
            for (IAppForeBackGroundListener listener : foreBackGroundListeners) {
                listener.onBackground();
            }
        }
    }

    public void registerAppForegroundChangedCallback(IAppForeBackGroundListener listener) {
        // Duplicates are ignored, so each listener is notified once per transition.
        if (foreBackGroundListeners.contains(listener)) {
            return;
        }
        foreBackGroundListeners.add(listener);
    }

    public void unregisterAppForegroundChangedCallback(IAppForeBackGroundListener listener) {
        foreBackGroundListeners.remove(listener);
    }

    public interface IAppForeBackGroundListener {
        void onForeground();

        void onBackground();
    }
}
