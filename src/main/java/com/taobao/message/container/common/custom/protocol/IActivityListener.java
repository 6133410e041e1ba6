/*
 * Callback contract that mirrors Activity lifecycle, result, key, permission and back-press
 * events, so an implementer can receive them forwarded from an Activity.
 */
package com.taobao.message.container.common.custom.protocol;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * 生命周期
 */

public interface IActivityListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    void onBackPressed();
}
