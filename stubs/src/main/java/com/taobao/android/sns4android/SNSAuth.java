// Stand-in for the third-party sign-in (SNS) SDK: keeps the configured platforms.
package com.taobao.android.sns4android;

import java.util.EnumMap;
import java.util.Map;

public class SNSAuth {
    private static final Map<SNSPlatform, SNSConfig> CONFIGS = new EnumMap<>(SNSPlatform.class);

    public static synchronized void init(SNSConfig config) {
        if (config != null && config.platform != null) {
            CONFIGS.put(config.platform, config);
        }
    }

    public static synchronized SNSConfig getConfig(SNSPlatform platform) {
        return CONFIGS.get(platform);
    }
}
