// Stand-in for the ZCache offline-package cache: keeps its setup; no packages are downloaded.
package com.taobao.zcache;

public class ZCacheConfig {
    public int packageZipPrefix;
    public boolean enableUpdate = true;
}
