// Stand-in for the mtop SDK: process-wide key/value state shared with the network layer (kept in memory).
package mtopsdk.xstate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XState {
    private static final Map<String, String> STATE = new ConcurrentHashMap<>();
    private static volatile boolean inited;
    private static volatile Context context;

    private XState() {
    }

    /** Keeps the context and takes the String values of params as initial state. */
    public static void init(Context ctx, HashMap<String, Object> params) {
        context = ctx;
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() instanceof String) {
                    STATE.put(e.getKey(), (String) e.getValue());
                }
            }
        }
        inited = true;
    }

    public static void init(Context ctx) {
        init(ctx, null);
    }

    public static boolean isInited() {
        return inited;
    }

    public static Context getContext() {
        return context;
    }

    public static void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            STATE.remove(key);
        } else {
            STATE.put(key, value);
        }
    }

    public static String getValue(String key) {
        return key == null ? null : STATE.get(key);
    }

    public static String removeKey(String key) {
        return key == null ? null : STATE.remove(key);
    }
}
