// Stand-in for the live-room SDK's player tracking: play start/end are recorded through UT.
package com.taobao.taolive.sdk.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public final class LivePlayerTrace {
    private LivePlayerTrace() {
    }

    public static void tracePlayerStart(Map<String, String> args, String playType) {
        send("PlayerStart", args, playType, null);
    }

    public static void tracePlayerEnd(Map<String, String> args, String playType, long startTime, long endTime) {
        send("PlayerEnd", args, playType, String.valueOf(Math.max(0, endTime - startTime)));
    }

    /** The same events for a page that reports its own track parameters. */
    public static void traceMroPlayerStart(Map<String, String> args, String playType) {
        send("MroPlayerStart", args, playType, null);
    }

    public static void traceMroPlayerEnd(Map<String, String> args, String playType, long startTime, long endTime) {
        send("MroPlayerEnd", args, playType, String.valueOf(Math.max(0, endTime - startTime)));
    }

    private static void send(String event, Map<String, String> args, String playType, String duration) {
        Map<String, String> props = new HashMap<>();
        if (args != null) {
            props.putAll(args);
        }
        props.put("playType", playType);
        if (duration != null) {
            props.put("duration", duration);
        }
        UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(event);
        hit.setProperties(props);
        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
    }
}
