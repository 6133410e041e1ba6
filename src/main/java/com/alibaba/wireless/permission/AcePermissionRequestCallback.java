package com.alibaba.wireless.permission;

/**
 * The per-permission outcome of a {@link PermissionHelper.PermissionRequestTask}: granted, refused
 * (the system may ask again), disabled (refused for good, only the settings screen can grant it),
 * cancelled in the app's own dialog, or sent to the settings screen.
 */
public interface AcePermissionRequestCallback {

    void onPermissionSuccess(String permission);

    void onPermissionFail(String permission);

    void onPermissionDisable(String permission);

    default void onPermissionCancel(String permission) {
    }

    default void onPermissionGo2Setting(String permission) {
    }
}
