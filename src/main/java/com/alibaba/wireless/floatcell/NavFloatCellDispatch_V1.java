package com.alibaba.wireless.floatcell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.dispatch.NavActionDispatch;
import com.alibaba.wireless.actwindow.util.MainThreadUtil;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.util.Handler_;

/**
 * Opens a float cell from the full outer URI (FloatCell.Builder reads contentUrl and the layout
 * keys itself). QR-code launches wait 500 ms and use the top activity; other launches run on the
 * main thread on the passed activity, or the top activity when the context is not one.
 */
public class NavFloatCellDispatch_V1 implements NavActionDispatch {

    @Override
    public void dispatch(final Context context, final Uri uri, Intent intent) {
        boolean isQrCode = intent.getBooleanExtra("QRCodeAction", false);
        if (isQrCode) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startShow(YachtApmHelper.getTopActivity(), uri);
                }
            }, 500);
        } else {
            MainThreadUtil.runNow(new Runnable() {
                @Override
                public void run() {
                    Activity activity = context instanceof Activity
                            ? (Activity) context : YachtApmHelper.getTopActivity();
                    startShow(activity, uri);
                }
            });
        }
    }

    private void startShow(Activity activity, Uri uri) {
        // A float cell attaches to a live activity's window; without one the request is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FloatCell.newInstance(activity, uri.toString()).start();
    }
}
