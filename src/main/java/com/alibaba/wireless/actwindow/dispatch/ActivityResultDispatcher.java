/*
 * Adapts ActivityCompat's permission delegate so subclasses receive activity results without the
 * activity argument. Both overrides return false, so the activity's default result and permission
 * handling still runs.
 */
package com.alibaba.wireless.actwindow.dispatch;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

public abstract class ActivityResultDispatcher implements ActivityCompat.PermissionCompatDelegate {
    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        return false;
    }
}
