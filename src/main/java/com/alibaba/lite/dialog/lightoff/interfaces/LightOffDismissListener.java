/*
 * Callback receiving the dismissing dialog interface and an int flag.
 */
package com.alibaba.lite.dialog.lightoff.interfaces;

import android.content.DialogInterface;

public interface LightOffDismissListener {
    void onDismiss(DialogInterface dialogInterface, int flag);
}
