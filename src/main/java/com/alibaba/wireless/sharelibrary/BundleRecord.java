package com.alibaba.wireless.sharelibrary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bundles loaded so far, by name, with the class loader each came with (in load order); a
 * bundle recorded again keeps its place and takes the new loader.
 */
public class BundleRecord {

    private final Map<String, ClassLoader> mBundles = new LinkedHashMap<>();

    public synchronized void recordBundle(String bundleName, ClassLoader classLoader) {
        if (bundleName == null) {
            return;
        }
        mBundles.put(bundleName, classLoader);
    }
}
