/*
 * Two callbacks: show with an index; dismiss with index and drag flag.
 */
package com.alibaba.lite.dialog.lightoff.interfaces;

public interface ILightOffStateListener {
    void show(int index);
    void dismiss(int index, boolean isDragDismiss);
}
