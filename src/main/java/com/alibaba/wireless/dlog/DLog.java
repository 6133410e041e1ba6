/*
 * Sends every public overload through one private write method. That method picks the module,
 * builds a trace id, hands the line to the local strategy when its filter allows, and also to the
 * remote sender when an R form was called. Configuration is shared static state: init stores the
 * app config that setSLSConfig later passes to the remote sender, so init must run before remote
 * logging is set up. A RuntimeException thrown by either strategy is caught inside write.
 */
package com.alibaba.wireless.dlog;

import com.alibaba.wireless.dlog.init.InitConfig;
import com.alibaba.wireless.dlog.sls.SLSConfig;
import com.alibaba.wireless.dlog.strategy.DSLSLog;
import com.alibaba.wireless.dlog.strategy.DTLog;
import com.alibaba.wireless.dlog.strategy.IDLogStrategy;
import com.alibaba.wireless.dlog.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's diagnostic log. {@code i}/{@code e} write to the local log; the {@code R} forms
 * ({@code iR}/{@code eR}) also send the line to the remote log service once
 * {@link #setSLSConfig} has supplied its credentials. Each line has a tag, a code, its arguments
 * (or a message) and the page it came from; the module defaults to the shared one.
 */
public final class DLog {

    /**
     * Local writer; its isEnable answer decides whether a line reaches the local log.
     */
    private static final IDLogStrategy LOCAL = new DTLog();
    /**
     * Typed as DSLSLog rather than the interface, since setSLSConfig, called below, is not
     * declared on IDLogStrategy.
     */
    private static final DSLSLog REMOTE = new DSLSLog();
    /**
     * volatile so a config stored by init on one thread is seen by threads that log or call
     * setSLSConfig later.
     */
    private static volatile InitConfig sInitConfig;

    private DLog() {
    }

    public static void init(InitConfig initConfig) {
        sInitConfig = initConfig;
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    /** Starts (or re-keys) remote logging; needs {@link #init} first. */
    public static void setSLSConfig(SLSConfig slsConfig) {
        // A null config is ignored, leaving any earlier remote setup as it was.
        if (slsConfig != null) {
            REMOTE.setSLSConfig(sInitConfig, slsConfig);
        }
    }

    // ---- local only

    public static void i(String tag, String code, Map<String, String> args, String pageName) {
        write("info", null, tag, code, args, pageName, false);
    }

    public static void i(String tag, String code, Map<String, String> args, String pageName, String module) {
        write("info", module, tag, code, args, pageName, false);
    }

    public static void e(String tag, String code, Map<String, String> args, String pageName) {
        write("error", null, tag, code, args, pageName, false);
    }

    public static void e(String tag, String code, Map<String, String> args, String pageName, String module) {
        write("error", module, tag, code, args, pageName, false);
    }

    public static void e(String tag, String code, String msg, String pageName) {
        write("error", null, tag, code, msgArgs(msg), pageName, false);
    }

    public static void e(String tag, String code, String msg, String pageName, String module) {
        write("error", module, tag, code, msgArgs(msg), pageName, false);
    }

    // ---- local and remote

    public static void iR(String tag, String code, Map<String, String> args, String pageName) {
        write("info", null, tag, code, args, pageName, true);
    }

    public static void iR(String tag, String code, Map<String, String> args, String pageName, String module) {
        write("info", module, tag, code, args, pageName, true);
    }

    public static void eR(String tag, String code, Map<String, String> args, String pageName) {
        write("error", null, tag, code, args, pageName, true);
    }

    public static void eR(String tag, String code, Map<String, String> args, String pageName, String module) {
        write("error", module, tag, code, args, pageName, true);
    }

    /**
     * Wraps a plain message as the single argument "msg", so the message overloads share the map
     * path; a null msg is stored as a null value.
     */
    private static Map<String, String> msgArgs(String msg) {
        Map<String, String> args = new HashMap<>(2);
        args.put("msg", msg);
        return args;
    }

    private static void write(String level, String module, String tag, String code,
                              Map<String, String> args, String pageName, boolean remote) {
        // A null or empty module falls back to the shared default; any other name goes through
        // Util's formatting first.
        String mod = module == null || module.isEmpty() ? Util.getModule() : Util.getFormattedModule(module);
        // Strategies always receive a map, so a null args becomes an empty one.
        Map<String, String> safeArgs = args != null ? args : new HashMap<String, String>();
        // One trace id per line, made before either strategy runs, so the local and remote copies
        // carry the same id.
        String logTrace = Util.generateLogTrace(mod);
        try {
            // Only the local write is checked against isEnable here.
            if (LOCAL.isEnable(level, mod, tag, code, pageName)) {
                LOCAL.log(level, mod, logTrace, tag, code, safeArgs, pageName);
            }
            // Set only by the iR and eR overloads; this call is not gated by isEnable.
            if (remote) {
                REMOTE.log(level, mod, logTrace, tag, code, safeArgs, pageName);
            }
        } catch (RuntimeException e) {
            // The failure is reported through Util and swallowed, so a strategy's RuntimeException
            // does not reach the logging caller.
            Util.e("log failed: " + e);
        }
    }
}
