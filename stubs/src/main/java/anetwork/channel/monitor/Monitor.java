// Stand-in for the network SDK: the measured network speed (Fast unless set).
package anetwork.channel.monitor;

import anet.channel.monitor.NetworkSpeed;

public final class Monitor {
    private static volatile NetworkSpeed speed = NetworkSpeed.Fast;

    private Monitor() {
    }

    public static NetworkSpeed getNetSpeed() {
        return speed;
    }

    public static anetwork.channel.monitor.speed.NetworkSpeed getNetworkSpeed() {
        return speed == NetworkSpeed.Slow ? anetwork.channel.monitor.speed.NetworkSpeed.Slow
                : anetwork.channel.monitor.speed.NetworkSpeed.Fast;
    }

    public static void setNetSpeed(NetworkSpeed s) {
        speed = s == null ? NetworkSpeed.Fast : s;
    }
}
