// Stand-in for the Taobao Nav SDK: opens a URL as a VIEW intent that the app's own screens (or, allowed to escape, any app) take.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

public class Nav {
    private final Context context;
    private int requestCode = -1;
    private boolean allowEscape;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Lets the URL go to another app when none of this app's screens takes it. */
    public Nav allowEscape() {
        allowEscape = true;
        return this;
    }

    /** Starts the screen that takes the URL; false when there is none (or the URL is empty). */
    public boolean toUri(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!allowEscape) {
            intent.setPackage(context.getPackageName());
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return false;
        }
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }
}
