// Stand-in for the ACCS push SDK: tracks whether the app is in the foreground from activity callbacks.
package com.taobao.accs.utl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForeBackManager implements Application.ActivityLifecycleCallbacks {
    private static final ForeBackManager INSTANCE = new ForeBackManager();
    private boolean mInitialized;
    private int mStarted;
    private int mReportedClicks;

    public static ForeBackManager getManager() {
        return INSTANCE;
    }

    public synchronized void initialize(Application application) {
        if (mInitialized || application == null) {
            return;
        }
        mInitialized = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized boolean isForeground() {
        return mStarted > 0;
    }

    /** The local stand-in has no saved click messages to send; counts the calls. */
    public synchronized void reportSaveClickMessage() {
        mReportedClicks++;
    }

    public synchronized int getReportCount() {
        return mReportedClicks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
