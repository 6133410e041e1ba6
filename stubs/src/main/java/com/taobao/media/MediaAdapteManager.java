// Stand-in for the media SDK's adapter registry: the A/B adapter players ask for their bucket (none is set here, so players take the default SDK).
package com.taobao.media;

public final class MediaAdapteManager {
    public interface ABTestAdapter {
        String getBucket(String component, String module);
    }

    public static ABTestAdapter mABTestAdapter;

    private MediaAdapteManager() {
    }
}
