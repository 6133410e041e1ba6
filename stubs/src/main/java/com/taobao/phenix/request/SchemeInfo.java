// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.request;

/** Builds the loader's local urls: res://<id> and file://<path>. */
public final class SchemeInfo {
    public static final String RES_PREFIX = "res://";
    public static final String FILE_PREFIX = "file://";

    private SchemeInfo() {
    }

    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    public static String wrapFile(String path) {
        if (path == null || path.startsWith(FILE_PREFIX)) {
            return path;
        }
        return FILE_PREFIX + path;
    }
}
