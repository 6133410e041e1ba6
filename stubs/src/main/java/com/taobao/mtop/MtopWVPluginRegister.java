// Stand-in for the mtop WindVane plugin: records that the web bridge's mtop plugin was registered.
package com.taobao.mtop;

public final class MtopWVPluginRegister {
    private static volatile boolean registered;

    private MtopWVPluginRegister() {
    }

    public static void register() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
