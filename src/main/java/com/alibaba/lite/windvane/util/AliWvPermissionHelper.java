package com.alibaba.lite.windvane.util;

import android.Manifest;
import android.os.Build;

/** The permissions the lite album bridges ask for, by platform. */
public final class AliWvPermissionHelper {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private AliWvPermissionHelper() {
    }

    /** Reading the phone's photos: per media type from API 33, the broad storage read before. */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Saving photos: none from API 29, where OutputStreamUtil saves through the media store;
     * the broad storage write before.
     */
    public static String[] getWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
