// Stand-in for the network SDK: its switches, kept in memory.
package anet.channel;

public final class AwcnConfig {
    private static volatile boolean http3Enable;
    private static volatile boolean waitThreadCountABEnable;
    private static volatile boolean http3PreHostEnable;
    private static volatile boolean accsSessionCreateForbiddenInBg;
    private static volatile String presetHostHttp2WhiteList;
    private static volatile String presetHostHttp3WhiteList;

    private AwcnConfig() {
    }

    public static void setHttp3Enable(boolean enable) {
        http3Enable = enable;
    }

    public static boolean isHttp3Enable() {
        return http3Enable;
    }

    public static void setWaitThreadCountABEnable(boolean enable) {
        waitThreadCountABEnable = enable;
    }

    public static boolean isWaitThreadCountABEnable() {
        return waitThreadCountABEnable;
    }

    public static void setHttp3PreHostEnable(boolean enable) {
        http3PreHostEnable = enable;
    }

    public static boolean isHttp3PreHostEnable() {
        return http3PreHostEnable;
    }

    public static void setAccsSessionCreateForbiddenInBg(boolean forbidden) {
        accsSessionCreateForbiddenInBg = forbidden;
    }

    public static boolean isAccsSessionCreateForbiddenInBg() {
        return accsSessionCreateForbiddenInBg;
    }

    public static String getPresetHostHttp2WhiteList() {
        return presetHostHttp2WhiteList;
    }

    public static void setPresetHostHttp2WhiteList(String json) {
        presetHostHttp2WhiteList = json;
    }

    public static String getPresetHostHttp3WhiteList() {
        return presetHostHttp3WhiteList;
    }

    public static void setPresetHostHttp3WhiteList(String json) {
        presetHostHttp3WhiteList = json;
    }
}
