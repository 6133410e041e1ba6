// Stand-in for the live-room SDK's "seconds-on" experiment: whether the offer page preloads its float video ("odSecondsOn" in remote config group cbu_tblive, off by default).
package com.taobao.taolive.sdk.utils;

import com.taobao.orange.OrangeConfig;

public final class EvoSecondsOnHelper {
    private static final EvoSecondsOnHelper INSTANCE = new EvoSecondsOnHelper();

    private EvoSecondsOnHelper() {
    }

    public static EvoSecondsOnHelper getInstance() {
        return INSTANCE;
    }

    public boolean isHitOdSecondsOn() {
        return "true".equals(OrangeConfig.getInstance().getConfig("cbu_tblive", "odSecondsOn", "false"));
    }
}
