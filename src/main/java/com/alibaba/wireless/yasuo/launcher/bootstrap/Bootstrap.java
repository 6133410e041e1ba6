/*
 * Builder checks its four arguments up front. build() writes this start's facts into
 * LauncherRuntime's static fields and then hands the same four arguments to a new AppDelegate.
 * Calling build again overwrites those fields.
 */
package com.alibaba.wireless.yasuo.launcher.bootstrap;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.android.job.core.task.TaskProvider;
import com.taobao.android.launcher.common.LauncherRuntime;
import com.taobao.android.launcher.config.Generator;

/**
 * Builds the {@link AppDelegate} that runs the start-up phases. Building fills
 * {@link LauncherRuntime} with the application, package, process and start time, so tasks can
 * read them in any process.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static final class Builder {
        private final Application application;
        private final Options options;
        private final TaskProvider<String, ?> provider;
        private final Generator<String> generator;

        public Builder(Application application, Options options, TaskProvider<String, ?> provider,
                Generator<String> generator) {
            if (application == null || options == null || provider == null || generator == null) {
                throw new IllegalArgumentException("application, options, provider and generator are required");
            }
            this.application = application;
            this.options = options;
            this.provider = provider;
            this.generator = generator;
        }

        public AppDelegate build() {
            // A null options.packageName falls back to the application's own package, and a null
            // processName falls back to that package name; e.g. package "a.b" with no process name
            // gives process "a.b".
            String packageName = options.packageName != null ? options.packageName : application.getPackageName();
            LauncherRuntime.sApplication = application;
            LauncherRuntime.sPackageName = packageName;
            LauncherRuntime.sProcessName = options.processName != null ? options.processName : packageName;
            LauncherRuntime.sStartTime = options.startTime;
            ApplicationInfo info = application.getApplicationInfo();
            LauncherRuntime.sDebuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // The main and channel process names are set only while still null, so values placed
            // there earlier win; otherwise the channel process becomes the package plus
            // ":channel", e.g. "a.b:channel".
            if (LauncherRuntime.PROCESS_MAIN == null) {
                LauncherRuntime.PROCESS_MAIN = packageName;
            }
            if (LauncherRuntime.PROCESS_CHANNEL == null) {
                LauncherRuntime.PROCESS_CHANNEL = packageName + ":channel";
            }
            return new AppDelegate(application, options, provider, generator);
        }
    }
}
