/*
 * Turns a navigation URI into a CTPopupWindow. It takes the contentUrl query parameter, decodes it
 * unless told not to, and copies a fixed set of layout parameters from the incoming URI onto it.
 * It then shows the resulting page in a popup. With the QRCodeAction extra it waits 500 ms and
 * always opens over the top activity. Otherwise it runs through MainThreadUtil and prefers the
 * given context when that context is an Activity.
 */
package com.alibaba.wireless.popwindow.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.dispatch.NavActionDispatch;
import com.alibaba.wireless.actwindow.util.MainThreadUtil;
import com.alibaba.wireless.actwindow.util.UriUtils;
import com.alibaba.wireless.cybertron.dialog.CTPopupWindow;
import com.alibaba.wireless.util.Handler_;

import java.util.Set;

public class NavPopWindowDispatch_V1 implements NavActionDispatch {
    /**
     * Builds the target URI on the calling thread; the popup itself is created inside a Runnable,
     * so targetUri must be final to be captured.
     */
    @Override
    public void dispatch(Context context, Uri uri, Intent extras) {
        String __decodeOnes__ = uri.getQueryParameter("__decodeOnes__");
        Uri.Builder builder;
        // If __decodeOnes__ is exactly "1", contentUrl is parsed as it is. Any other value, or no
        // value, sends it through UriUtils.decode first.
        if (!TextUtils.isEmpty(__decodeOnes__) && __decodeOnes__.equals("1")) {
            builder = Uri.parse(uri.getQueryParameter("contentUrl")).buildUpon();
        } else {
            builder = Uri.parse(UriUtils.decode(uri.getQueryParameter("contentUrl"))).buildUpon();
        }
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            // Only the eight names listed below are forwarded. For example,
            // ?contentUrl=X&height=300&foo=1 gives X with height=300 added, while foo and
            // contentUrl itself are dropped. Each name comes once from the set, and
            // getQueryParameter returns the first value of a repeated name.
            for (String paramName : paramNames) {
                if (paramName == null) {
                    continue;
                }
                switch (paramName) {
                    case "contentType":
                    case "height":
                    case "with":
                    case "display":
                    case "bgColor":
                    case "orientation":
                    case "widthRatio":
                    case "heightRatio":
                        builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
                        break;
                }
            }
        }
        final Uri targetUri = builder.build();
        // A QR-code launch is delayed 500 ms and then uses whatever activity is on top at that
        // moment. The passed context is ignored on this path.
        if (extras.getBooleanExtra("QRCodeAction", false)) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = YachtApmHelper.getTopActivity();
                    CTPopupWindow.newInstance(activity, targetUri.toString()).startShow();
                }
            }, 500);
        } else {
            MainThreadUtil.runNow(new Runnable() {
                @Override
                public void run() {
                    Activity topActivity = YachtApmHelper.getTopActivity();
                    Activity activity = null;
                    // A null context or a non-Activity context, such as an application context,
                    // falls back to the top activity.
                    if (context != null) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        }
                    }
                    if (activity == null) {
                        activity = topActivity;
                    }
                    CTPopupWindow.newInstance(activity, targetUri.toString()).startShow();
                }
            });
        }
    }
}
