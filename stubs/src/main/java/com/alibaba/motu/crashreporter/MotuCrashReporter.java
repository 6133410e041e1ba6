// Stand-in for the Motu crash reporter: after enable(), uncaught exceptions are recorded in memory with the listeners' extra data, then passed on.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MotuCrashReporter {
    /** Adds data to a crash report (lambda-friendly). */
    public interface CrashCaughtListener {
        Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
    }

    /** One recorded crash. */
    public static final class CrashReport {
        public final String threadName;
        public final Throwable throwable;
        public final Map<String, Object> extra;
        public final String appVersion;
        public final String userNick;

        CrashReport(String threadName, Throwable throwable, Map<String, Object> extra, String appVersion, String userNick) {
            this.threadName = threadName;
            this.throwable = throwable;
            this.extra = extra;
            this.appVersion = appVersion;
            this.userNick = userNick;
        }
    }

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<CrashReport> reports = new ArrayList<>();
    private volatile boolean enabled;
    private volatile String appVersion;
    private volatile String ttid;
    private volatile String userNick;
    private volatile String appId;
    private volatile String appKey;
    private volatile String channel;
    private volatile ReporterConfigure configure;
    private volatile Context context;

    /**
     * Unlike the real reporter, which writes crash files and uploads them, this only chains a Java
     * uncaught-exception handler that records the crash in memory and logs it. The configure
     * flags, such as ANR catching and log dumps, are stored but never acted on.
     */
    public synchronized boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                                       String userNick, ReporterConfigure configure) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        if (appVersion != null) this.appVersion = appVersion;
        this.channel = channel;
        if (userNick != null) this.userNick = userNick;
        this.configure = configure == null ? new ReporterConfigure() : configure;
        if (!enabled) {
            enabled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                record(t, e);
                if (previous != null) previous.uncaughtException(t, e);
            });
        }
        return true;
    }

    public boolean isEnabled() { return enabled; }

    /** Builds a report for this throwable as a crash would, and keeps it. */
    public CrashReport record(Thread thread, Throwable throwable) {
        Map<String, Object> extra = new HashMap<>();
        for (Object l : listeners) {
            try {
                Map<String, ?> m = l instanceof CrashCaughtListener
                        ? ((CrashCaughtListener) l).onCrashCaught(thread, throwable)
                        : ((IUTCrashCaughtListener) l).onCrashCaught(thread, throwable);
                if (m != null) extra.putAll(m);
            } catch (Throwable ignored) {
                // a failing listener must not hide the crash
            }
        }
        CrashReport r = new CrashReport(thread == null ? null : thread.getName(), throwable, extra, appVersion, userNick);
        synchronized (reports) {
            reports.add(r);
        }
        Log.e("MotuCrashReporter", "crash in " + r.threadName + " extra=" + extra, throwable);
        return r;
    }

    public List<CrashReport> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void setCrashCaughtListener(CrashCaughtListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /**
     * No lifecycle callbacks are registered here. The context is only kept, and only when enable
     * has not already set one.
     */
    public void registerLifeCallbacks(Context context) {
        if (context != null && this.context == null) this.context = context;
    }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppVersion() { return appVersion; }
    public void setTTid(String ttid) { this.ttid = ttid; }
    public String getTTid() { return ttid; }
    public void setUserNick(String userNick) { this.userNick = userNick; }
    public String getUserNick() { return userNick; }
    public String getChannel() { return channel; }
    public ReporterConfigure getConfigure() { return configure; }
}
