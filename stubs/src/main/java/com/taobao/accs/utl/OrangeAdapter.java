// Stand-in for the ACCS push SDK: its remote switches; the local stand-in keeps them in memory, default off.
package com.taobao.accs.utl;

import android.content.Context;

public class OrangeAdapter {
    private static volatile boolean sChannelMode = false;
    private static volatile boolean sChannelInitOptimize = false;

    public static boolean isChannelModeEnable() {
        return sChannelMode;
    }

    public static void setChannelModeEnable(boolean enable) {
        sChannelMode = enable;
    }

    public static boolean isChannelInitOptimizeEnable(Context context) {
        return sChannelInitOptimize;
    }

    public static void setChannelInitOptimizeEnable(boolean enable) {
        sChannelInitOptimize = enable;
    }
}
