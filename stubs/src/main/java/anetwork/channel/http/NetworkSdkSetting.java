// Stand-in for the network SDK: its start-up; keeps the context and the tags it was given.
package anetwork.channel.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class NetworkSdkSetting {
    private static volatile Context context;
    private static final Map<String, Object> TAGS = new HashMap<>();
    private static volatile boolean tnetLoaded;

    private NetworkSdkSetting() {
    }

    public static synchronized void init(Context ctx, HashMap<String, Object> tags) {
        context = ctx;
        if (tags != null) {
            TAGS.putAll(tags);
        }
    }

    public static void init(Context ctx) {
        init(ctx, null);
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized Map<String, Object> getTags() {
        return new HashMap<>(TAGS);
    }

    /** Would load the native transport; only records the call. */
    public static void loadTNet(Context ctx) {
        tnetLoaded = true;
    }

    public static boolean isTNetLoaded() {
        return tnetLoaded;
    }
}
