// Stand-in for Orange: told when a namespace changes and whether the values came from the cache.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean isFromCache);
}
