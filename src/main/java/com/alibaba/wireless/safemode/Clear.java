package com.alibaba.wireless.safemode;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Safe mode's repair: removes what the app stored on the device (files, caches, preferences,
 * databases), so the next start begins from a clean state. The app's installed code is left alone.
 */
public class Clear {

    private static final String TAG = "Galio.SafeMode.Clear";
    private static final String[] DATA_DIRS = {"files", "cache", "shared_prefs", "databases", "app_webview"};

    private final Context mContext;

    public Clear(Context context) {
        mContext = context;
    }

    public void clear() {
        File dataDir = mContext.getFilesDir().getParentFile();
        if (dataDir != null) {
            for (String name : DATA_DIRS) {
                deleteContents(new File(dataDir, name));
            }
        }
        deleteContents(mContext.getCacheDir());
        File externalCache = mContext.getExternalCacheDir();
        if (externalCache != null) {
            deleteContents(externalCache);
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            if (!child.delete()) {
                Log.w(TAG, "could not delete " + child);
            }
        }
    }
}
