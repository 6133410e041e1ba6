package com.alibaba.wireless.video.util;

import android.content.Context;

import com.alibaba.wireless.util.NetWorkUtils;

/** Network checks of the video player: autoplay only on Wi-Fi. */
public final class NetWorkUtil {
    private NetWorkUtil() {
    }

    public static boolean isWiFiActive(Context context) {
        return NetWorkUtils.NET_TYPE_WIFI.equals(NetWorkUtils.getNetConnType(context));
    }
}
