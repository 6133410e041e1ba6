// Stand-in for the Taopai SDK's page opener: opens a page of the flow by its link, with extras, for a result.
package com.taobao.taopai.embed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the link as a VIEW intent within this app; a result is asked for only from an Activity,
 * otherwise it starts a new task.
 */
public class NavSupport {
    private final Context context;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;

    private NavSupport(Context context) {
        this.context = context;
    }

    public static NavSupport navigation(Context context) {
        return new NavSupport(context);
    }

    public NavSupport forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public NavSupport putExtra(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public void start(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName()).putExtras(extras);
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
