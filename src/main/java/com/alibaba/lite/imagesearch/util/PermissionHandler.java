/*
 * Receives the granted permission string when the request made by PhotoUtils.permissionPhoto
 * succeeds.
 */
package com.alibaba.lite.imagesearch.util;

public interface PermissionHandler {

    void onStoragePermissionSuccess(String libName);
}
