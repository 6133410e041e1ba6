// Stand-in for the network SDK: app facts it shares (utdid, context), set by the app.
package anet.channel;

import android.content.Context;

public final class GlobalAppRuntimeInfo {
    private static volatile String utdid;
    private static volatile Context context;

    private GlobalAppRuntimeInfo() {
    }

    public static String getUtdid() {
        return utdid;
    }

    public static void setUtdid(String id) {
        utdid = id;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
