package com.alibaba.wireless.safemode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.wireless.ha.crashhook.ActivityLifecycleCallbacksImpl;
import com.alibaba.wireless.safemode.watchdog.LaunchdogAlarm;

/**
 * The safe-mode crash watcher. It counts the crashes that happen while the app is launching (until
 * the first screen other than safe mode's is shown, when {@link LaunchdogAlarm#stop()} marks the
 * launch as done). After {@link #MAX_LAUNCH_CRASHES} crashed launches in a row, the next start
 * opens {@link SafeModeActivity}, which offers to clear the app's data, instead of crashing again.
 */
public final class SafeModeManager {

    static final int MAX_LAUNCH_CRASHES = 2;
    private static final String TAG = "Galio.SafeModeManager";
    private static final SafeModeManager INSTANCE = new SafeModeManager();

    private Application mWatchedApplication;

    private SafeModeManager() {
    }

    public static SafeModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens safe mode when the last launches crashed too often, then watches this launch (once
     * per application).
     */
    public synchronized void init(final Application application) {
        LaunchdogAlarm.init(application);
        final CrashModel crashModel = CrashModel.getInstance(application);
        if (crashModel.getLaunchCrashCount() >= MAX_LAUNCH_CRASHES) {
            crashModel.clearLaunchCrash();
            startSafeMode(application);
        }
        if (mWatchedApplication == application) {
            return;
        }
        mWatchedApplication = application;

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (!LaunchdogAlarm.isSuccess()) {
                    crashModel.addLaunchCrash();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof SafeModeActivity)) {
                    LaunchdogAlarm.stop();
                }
            }
        });
    }

    private void startSafeMode(Application application) {
        String version = null;
        try {
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.w(TAG, "no version name", e);
        }
        Intent intent = new Intent(application, SafeModeActivity.class);
        intent.putExtra(SafeModeActivity.LAUNCH_KEY, true);
        intent.putExtra(SafeModeActivity.LAUNCH_VERSION, version);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
