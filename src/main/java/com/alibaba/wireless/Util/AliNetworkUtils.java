/*
 * Answers connectivity questions by asking the network library's NetworkStatusHelper for the
 * current status, and treats a null status as no network.
 */
package com.alibaba.wireless.util;

import anet.channel.status.NetworkStatusHelper;
import anet.channel.status.NetworkStatusHelper.NetworkStatus;

public class AliNetworkUtils {

    private static NetworkStatus getNetworkStatus() {
        return NetworkStatusHelper.getStatus();
    }

    /***
     * 获取网络类型
     * @return String, 网络类型, 无网络时为NONE
     */
    public static String getNetWork() {

        // Returns "NONE" for a null status or a NO status; otherwise returns the status's own type
        // string.
        if (getNetworkStatus() == null || getNetworkStatus() == NetworkStatus.NO) {
            return "NONE";
        }
        return getNetworkStatus().getType();
    }

    /**
     * @return boolean, 网络是否可用
     */
    public static boolean isAvailable() {
        // Connectivity comes from isConnected rather than from the status value used by the other
        // methods.
        return NetworkStatusHelper.isConnected();

    }

    /**
     * @return boolean, wifi 是否可用
     */
    public static boolean isWiFi() {
        if (getNetworkStatus() == null) {
            return false;
        }
        return getNetworkStatus().isWifi();
    }

    /**
     * @return boolean, 移动网络是否可用
     */
    public static boolean isMobile() {
        if (getNetworkStatus() == null) {
            return false;
        }
        return getNetworkStatus().isMobile();
    }
}
