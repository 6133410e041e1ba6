// Stand-in for the network SDK: its config switches, kept in memory.
package anetwork.channel.config;

public final class NetworkConfigCenter {
    private static volatile boolean spdyEnabled = true;
    private static volatile boolean bindServiceOptimize;

    private NetworkConfigCenter() {
    }

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static boolean isSpdyEnabled() {
        return spdyEnabled;
    }

    public static void setBindServiceOptimize(boolean enabled) {
        bindServiceOptimize = enabled;
    }

    public static boolean isBindServiceOptimize() {
        return bindServiceOptimize;
    }
}
