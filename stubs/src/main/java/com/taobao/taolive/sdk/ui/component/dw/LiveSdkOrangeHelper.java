// Stand-in for the live-room SDK's remote config helper: the video preload size in KB ("preloadSize" in group cbu_tblive, 1024 by default).
package com.taobao.taolive.sdk.ui.component.dw;

import com.taobao.orange.OrangeConfig;

public final class LiveSdkOrangeHelper {
    private static final LiveSdkOrangeHelper INSTANCE = new LiveSdkOrangeHelper();

    private LiveSdkOrangeHelper() {
    }

    public static LiveSdkOrangeHelper getInstance() {
        return INSTANCE;
    }

    public int getPreloadSize() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("cbu_tblive", "preloadSize", "1024"));
        } catch (NumberFormatException e) {
            return 1024;
        }
    }
}
