// Stand-in for the Phenix image loader: setup switches are recorded; there is no network loader or disk cache.
package com.taobao.phenix.compat;

public final class Alivfs4Phenix {
    private static volatile boolean diskCacheSetup;

    private Alivfs4Phenix() {
    }

    public static void setupDiskCache() { diskCacheSetup = true; }
    public static boolean isDiskCacheSetup() { return diskCacheSetup; }
}
