/*
 * Shows a PopPageWindow for the whole incoming navigation URI. With the QRCodeAction extra it
 * waits 500 ms and then opens over the top activity. Otherwise it runs through MainThreadUtil,
 * prefers the given context when it is an Activity, and can skip duplicates.
 */
package com.alibaba.wireless.popwindow.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.dispatch.NavActionDispatch;
import com.alibaba.wireless.actwindow.util.MainThreadUtil;
import com.alibaba.wireless.popwindow.UniquePopWindowManager;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.util.Handler_;

public class NavPopWindowDispatch_V2 implements NavActionDispatch {
    @Override
    public void dispatch(Context context, Uri uri, Intent extras) {
        boolean getQRCode = extras.getBooleanExtra("QRCodeAction", false);
        // getBooleanQueryParameter gives false when the parameter is absent or is "false" or "0",
        // and true for any other value. The unique flag is only honoured on the non-QR path.
        boolean isUnique = uri.getBooleanQueryParameter("unique", false);
        String contentUrl = uri.getQueryParameter("contentUrl");
        if (getQRCode) {
            Handler_.getInstance().postDelayed(() -> {
                final Activity activity = YachtApmHelper.getTopActivity();
                PopPageWindow.newInstance(activity, uri.toString()).start();
            }, 500);
        } else {
            MainThreadUtil.runNow(() -> {
                Activity activity = YachtApmHelper.getTopActivity();
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                // With unique set, the window is not opened when UniquePopWindowManager reports
                // one already showing for the same contentUrl on this activity.
                if (isUnique && UniquePopWindowManager.getInstance().isShowing(activity, contentUrl)) {
                    return;
                }
                PopPageWindow.newInstance(activity, uri.toString()).start();
            });
        }
    }
}
