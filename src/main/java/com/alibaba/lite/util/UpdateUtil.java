/*
 * Decides whether to offer an app update. It refreshes the remote activation config, then sends a
 * tracking event and a log line with the advertised and installed versions. When the config
 * enables the dialog and advertises a higher version code, it shows an update window. Confirming
 * there opens the configured update URL in an external viewer; the other callback does nothing.
 */
package com.alibaba.lite.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lite.config.ActivationManager;
import com.alibaba.lite.splash.UpdateWindow;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class UpdateUtil {

    public static boolean checkUpdate(Activity activity) {
        if (activity == null) {
            return false;
        }
        //获取远程配置
        ActivationManager.getInstance().updateActivationConfig();
        Map<String, String> args = new HashMap<>();
        args.put("newVersionCode", String.valueOf(ActivationManager.getInstance().getNewVersionCode()));
        args.put("newVersionName", ActivationManager.getInstance().getNewVersionName());
        args.put("updateUrl", ActivationManager.getInstance().getUpdateUrl());
        args.put("currentVersionCode", String.valueOf(AppUtil.getVersionCode()));
        DataTrack.getInstance().customEvent("UpdateDialog", "checkUpdate", args);
        Log.i("LiteLauncher", "checkUpdate, newVersionCode:" + ActivationManager.getInstance().getNewVersionCode() + ", currentVersionCode:" + AppUtil.getVersionCode() + ", updateUrl:" + ActivationManager.getInstance().getUpdateUrl());
        // Both conditions must hold; e.g. advertised code 120 against installed 118 with the flag
        // on shows the window and returns true, while an equal or lower code returns false.
        if (ActivationManager.getInstance().isShowUpdateDialog() && ActivationManager.getInstance().getNewVersionCode() > AppUtil.getVersionCode()) {
            showUpdateWindow(activity);
            return true;
        }
        return false;
    }

    private static void showUpdateWindow(Activity activity) {
        // The lambdas return Unit.INSTANCE to satisfy the window's Kotlin function-type callbacks;
        // the second callback takes no action.
        new UpdateWindow(activity).showUpdateDialog(() -> {
            downLoadNewApk(activity);
            return Unit.INSTANCE;
        }, () -> {
            return Unit.INSTANCE;
        });
    }

    private static void downLoadNewApk(Activity activity) {
        // The URL is re-read at click time; an empty URL makes confirming a no-op.
        if (TextUtils.isEmpty(ActivationManager.getInstance().getUpdateUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ActivationManager.getInstance().getUpdateUrl()));
        // NEW_TASK lets the viewer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
