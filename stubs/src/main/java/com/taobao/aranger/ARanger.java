// Stand-in for the ARanger cross-process call SDK: everything runs in one process here; init keeps the context.
package com.taobao.aranger;

import android.content.Context;

public class ARanger {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
