// Stand-in for the Taopai SDK: moves a flow screen on to the next page of the flow, named by its URL.
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class TPControllerManager {
    private final Activity activity;

    private TPControllerManager(Activity activity) {
        this.activity = activity;
    }

    public static TPControllerManager getInstance(Activity activity) {
        return new TPControllerManager(activity);
    }

    /** Opens the page for a result, with the arguments as its extras. */
    public void nextTo(String url, Bundle args, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(activity.getPackageName());
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }
}
