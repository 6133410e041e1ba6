// Stand-in for the Taobao image-strategy SDK: what the app tells the strategy about config, WebP support and network speed.
package com.taobao.tao.image;

public interface IImageStrategySupport {

    /** A remote-config value (namespace, key, default). */
    String getConfigString(String namespace, String key, String defaultValue);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
