package com.alibaba.wireless.share.platforms.factory;

/**
 * Share channels by type (1 = WeChat). The channels come from the share SDKs, which this build
 * has none of: every type answers null, and callers reply that sharing failed.
 */
public class ShareChannelFactory {
    public static Object getShareChannel(int type) {
        return null;
    }
}
