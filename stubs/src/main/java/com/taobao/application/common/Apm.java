// Stand-in for the APM SDK: the listener types and registration methods of the APM.
package com.taobao.application.common;

import android.app.Activity;
import android.os.Bundle;

public interface Apm {
    /** Page status changes; Kotlin/Java lambdas can implement it. */
    interface OnPageListener extends IPageListener {
    }

    /** Launch progress: type 0 cold, 1 hot; status 0 draw start, 1 visible, 2 interactive, 3 skipped, 4 completed. */
    interface OnAppLaunchListener {
        void onLaunchChanged(int appLaunchType, int appStatus);
    }

    interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityDestroyed(Activity activity);
    }

    void addPageListener(IPageListener listener);

    void removePageListener(IPageListener listener);

    void addAppLaunchListener(OnAppLaunchListener listener);

    void removeAppLaunchListener(OnAppLaunchListener listener);

    void addActivityLifecycle(OnActivityLifecycleCallbacks callbacks);

    void removeActivityLifecycle(OnActivityLifecycleCallbacks callbacks);

    void addApmEventListener(IApmEventListener listener);

    void removeApmEventListener(IApmEventListener listener);

    Activity getTopActivity();

    IAppPreferences getAppPreferences();
}
