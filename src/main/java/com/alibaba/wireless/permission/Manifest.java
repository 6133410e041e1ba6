package com.alibaba.wireless.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks used where the runtime request flow does not apply (below API 23).
 */
public final class Manifest {

    private Manifest() {
    }

    public static final class Permission {

        private Permission() {
        }

        /** True when every one of the permissions is held (an empty array counts as held). */
        public static boolean isPermissionGranted(Context context, String[] permissions) {
            if (context == null) {
                return false;
            }
            if (permissions == null) {
                return true;
            }
            for (String permission : permissions) {
                if (permission == null || ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
