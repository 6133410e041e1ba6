// Stand-in for the DinamicX SDK: remote switches of the engine; all answer their defaults (off).
package com.taobao.android.dinamicx.config;

public class DXConfigCenter {
    public static boolean isOpenRecyclerLayoutPrefetch() {
        return false;
    }
}
