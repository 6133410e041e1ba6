package com.alibaba.wireless.windvane.lite.webview;

import android.Manifest;
import android.content.Context;

import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;

/**
 * Camera / microphone permissions for pages in the Lite container. A permission the app already
 * holds is reported at once (during the call); otherwise the user is asked and the callback runs only
 * if they grant it.
 */
public final class AliWVLitePermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    private AliWVLitePermissionHelper() {
    }

    public static void requestCameraPermission(PermissionCallback callback) {
        request(Manifest.permission.CAMERA, "为使用拍摄功能，您需要授权我们使用您的相机权限。", callback);
    }

    public static void requestAudioPermission(PermissionCallback callback) {
        request(Manifest.permission.RECORD_AUDIO, "为使用录音功能，您需要授权我们使用您的麦克风权限。", callback);
    }

    private static void request(String permission, String desc, final PermissionCallback callback) {
        Context context = AppUtil.getApplication();
        if (context == null || callback == null) {
            return;
        }
        if (PermissionHelper.checkPermission(context, permission)) {
            callback.onPermissionGranted();
            return;
        }
        PermissionHelper.buildPermissionTask(context, new String[]{permission})
                .setDescStr(desc)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPermissionGranted();
                    }
                })
                .execute();
    }
}
