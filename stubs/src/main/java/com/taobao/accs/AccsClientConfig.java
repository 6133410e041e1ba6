// Stand-in for the ACCS push SDK: client configuration kept by tag, built with Builder.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    /** Environment index of the last built config (0 online, 1 pre, 2 daily). */
    public static int mEnv = 0;

    private static final Map<String, AccsClientConfig> CONFIGS = new ConcurrentHashMap<>();

    private String mAppKey;
    private int mConfigEnv;
    private String mTag;
    private int mSilentConnectionProtocol;
    // Read and written by the app through reflection.
    private boolean mPrivacyInfoEnable = true;

    private AccsClientConfig() {
    }

    public static AccsClientConfig getConfigByTag(String tag) {
        return tag == null ? null : CONFIGS.get(tag);
    }

    public String getAppKey() {
        return mAppKey;
    }

    public int getConfigEnv() {
        return mConfigEnv;
    }

    public String getTag() {
        return mTag;
    }

    public int getSilentConnectionProtocol() {
        return mSilentConnectionProtocol;
    }

    public boolean isPrivacyInfoEnable() {
        return mPrivacyInfoEnable;
    }

    @Override
    public String toString() {
        return "AccsClientConfig{tag=" + mTag + ", appKey=" + mAppKey + ", env=" + mConfigEnv + "}";
    }

    public static class Builder {
        private String appKey;
        private int configEnv;
        private String tag;
        private int silentConnectionProtocol;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int env) {
            this.configEnv = env;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSilentConnectionProtocol(int protocol) {
            this.silentConnectionProtocol = protocol;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.isEmpty()) {
                throw new AccsException("appkey null");
            }
            AccsClientConfig config = new AccsClientConfig();
            config.mAppKey = appKey;
            config.mConfigEnv = configEnv;
            config.mTag = tag == null ? appKey : tag;
            config.mSilentConnectionProtocol = silentConnectionProtocol;
            mEnv = configEnv;
            CONFIGS.put(config.mTag, config);
            return config;
        }
    }
}
