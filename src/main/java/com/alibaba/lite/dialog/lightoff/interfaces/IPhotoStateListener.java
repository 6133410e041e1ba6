/*
 * Single no-argument callback, viewDismiss, for implementers to handle.
 */
package com.alibaba.lite.dialog.lightoff.interfaces;

public interface IPhotoStateListener {
    void viewDismiss();
}
