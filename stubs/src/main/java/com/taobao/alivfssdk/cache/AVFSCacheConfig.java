// Stand-in for the AliVFS SDK: size limits of a module cache.
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    public long limitSize = 10L * 1024 * 1024;
    public long fileMemMaxSize;
    public long sqlMemMaxSize;

    public static AVFSCacheConfig newDefaultConfig() {
        return new AVFSCacheConfig();
    }
}
