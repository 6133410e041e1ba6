// Stand-in for the launcher SDK: process-wide facts of the current start (process names, application, debug flag).
package com.taobao.android.launcher.common;

import android.app.Application;

/** Filled by the app's bootstrap before any task runs. */
public final class LauncherRuntime {

    /** Name of the main process; the app sets it. */
    public static String PROCESS_MAIN;
    /** Name of the channel (push) process; the app sets it. */
    public static String PROCESS_CHANNEL;

    public static Application sApplication;
    public static String sPackageName;
    public static String sProcessName;
    public static long sStartTime;
    public static boolean sDebuggable;

    private LauncherRuntime() {
    }

    public static boolean isMainProcess() {
        return sProcessName != null && sProcessName.equals(PROCESS_MAIN);
    }

    public static boolean isChannelProcess() {
        return sProcessName != null && sProcessName.equals(PROCESS_CHANNEL);
    }
}
