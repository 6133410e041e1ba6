// Stand-in for the APM SDK: static entry to the local APM (ApmImpl).
package com.taobao.application.common;

import android.app.Activity;

import com.taobao.application.common.impl.ApmImpl;

public class ApmManager {
    public static Activity getTopActivity() {
        return ApmImpl.instance().getTopActivity();
    }

    public static IAppPreferences getAppPreferences() {
        return ApmImpl.instance().getAppPreferences();
    }

    public static void addApmEventListener(IApmEventListener listener) {
        ApmImpl.instance().addApmEventListener(listener);
    }

    public static void removeApmEventListener(IApmEventListener listener) {
        ApmImpl.instance().removeApmEventListener(listener);
    }

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        ApmImpl.instance().addAppLaunchListener(listener);
    }

    public static void removeAppLaunchListener(Apm.OnAppLaunchListener listener) {
        ApmImpl.instance().removeAppLaunchListener(listener);
    }

    public static void addPageListener(IPageListener listener) {
        ApmImpl.instance().addPageListener(listener);
    }

    public static void removePageListener(IPageListener listener) {
        ApmImpl.instance().removePageListener(listener);
    }

    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks) {
        ApmImpl.instance().addActivityLifecycle(callbacks);
    }

    public static void removeActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks) {
        ApmImpl.instance().removeActivityLifecycle(callbacks);
    }
}
