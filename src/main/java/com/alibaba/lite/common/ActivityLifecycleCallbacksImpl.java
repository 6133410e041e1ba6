/*
 * Forwards Android activity lifecycle events to the ApmHelper singleton. Creation and destruction
 * maintain its activity stack, and start and stop drive its count of visible activities. Resume,
 * pause and state saving are not used.
 */
package com.alibaba.lite.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

    public void onActivityCreated(Activity activity, Bundle bundle) {
        // ApmHelper.init registers this callback, so each activity created after that point is
        // pushed in creation order.
        ApmHelper.getInstance().pushToActivityStack(activity);
    }

    public void onActivityStarted(Activity activity) {
        ApmHelper.getInstance().onActivityStart(activity);
    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {
        ApmHelper.getInstance().onActivityStop(activity);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {
        ApmHelper.getInstance().popFromActivityStack(activity);
    }
}
