package com.alibaba.wireless.permission;

/**
 * Told by {@link PermissionDlg} when the user declines the rationale dialog of a modal
 * permission request.
 */
public interface PermissionDialogCallback {

    void cancel(String[] permissions);
}
