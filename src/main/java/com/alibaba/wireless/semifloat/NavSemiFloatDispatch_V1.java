/*
 * Handles a route to a semi-float target by scheduling its display on the main thread. A QR-code
 * launch, flagged by the intent extra, waits 500 ms before showing, while other launches run
 * through MainThreadUtil.runNow. The isPage query parameter, true when absent, chooses between
 * launching a separate SemiFloat activity and opening a BottomSheet on the current top activity.
 */
package com.alibaba.wireless.semifloat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.dispatch.NavActionDispatch;
import com.alibaba.wireless.actwindow.util.MainThreadUtil;
import com.alibaba.wireless.bottomsheet.core.BottomSheet;
import com.alibaba.wireless.util.Handler_;

/**
 * 半浮窗拉起路由分发
 */
public class NavSemiFloatDispatch_V1 implements NavActionDispatch {

    @Override
    public void dispatch(final Context context, final Uri targetUri, Intent intent) {
        boolean isQrCode = intent.getBooleanExtra("QRCodeAction", false);
        // Read before scheduling, so the choice is fixed at dispatch time; only the values false
        // or 0 turn it off.
        final boolean isPage = targetUri.getBooleanQueryParameter("isPage", true);
        // 扫码拉起时延迟展示
        if (isQrCode) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startShow(targetUri, isPage);
                }
            }, 500);
        } else {
            MainThreadUtil.runNow(new Runnable() {
                @Override
                public void run() {
                    startShow(targetUri, isPage);
                }
            });
        }
    }

    private void startShow(Uri uri, boolean isPage) {
        Activity topActivity = YachtApmHelper.getTopActivity();
        if (isPage) {
            // SemiFloat.startShow swaps a finishing top activity for the application and shows
            // nothing when it is null.
            new SemiFloat().setNavUrl(uri.toString()).startShow(topActivity);
        } else {
            // The bottom sheet attaches to this activity, so nothing is shown when it is missing
            // or finishing.
            if (topActivity != null && !topActivity.isFinishing()) {
                new BottomSheet.Builder(topActivity, uri.toString()).build().startShow();
            }
        }
    }
}
