// Stand-in for the white-screen detector: whether the network is weak (code reports it; starts not weak).
package com.taobao.monitor.terminator.network;

public class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus instance() {
        return INSTANCE;
    }

    private volatile boolean weakNet;

    public boolean isWeakNet() {
        return weakNet;
    }

    public void setWeakNet(boolean weakNet) {
        this.weakNet = weakNet;
    }
}
