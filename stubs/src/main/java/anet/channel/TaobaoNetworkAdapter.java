// Stand-in for the network SDK: records the app keys whose preset sessions were asked for (no connections are made).
package anet.channel;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaobaoNetworkAdapter {
    private static final List<String> PRESET = new CopyOnWriteArrayList<>();

    private TaobaoNetworkAdapter() {
    }

    public static void registerPresetSession(Context context, String appKey) {
        PRESET.add("http2:" + appKey);
    }

    public static void registerPresetHttp3Session(Context context, String appKey) {
        PRESET.add("http3:" + appKey);
    }

    public static List<String> getPresetSessions() {
        return PRESET;
    }
}
