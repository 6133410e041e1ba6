// Stand-in for the ZCache offline-package cache: keeps its setup; no packages are downloaded.
package com.taobao.zcache;

public enum Environment {
    Release,
    Debug,
    Daily
}
