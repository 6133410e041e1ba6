// Stand-in for the Taopai SDK: the flow controller of a screen (moves on to the flow's next page).
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.os.Bundle;

public class TPControllerInstance {
    private final Activity activity;

    private TPControllerInstance(Activity activity) {
        this.activity = activity;
    }

    public static TPControllerInstance getInstance(Activity activity) {
        return new TPControllerInstance(activity);
    }

    public void nextTo(String url, Bundle args, int requestCode) {
        TPControllerManager.getInstance(activity).nextTo(url, args, requestCode);
    }

    /** As nextTo, from a named step of the flow. */
    public void nextTo(String url, Bundle args, int requestCode, String from) {
        nextTo(url, args, requestCode);
    }
}
