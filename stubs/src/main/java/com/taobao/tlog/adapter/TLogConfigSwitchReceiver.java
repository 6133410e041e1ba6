// Stand-in for the TLog adapter: keeps the context; remote switches never arrive here.
package com.taobao.tlog.adapter;

import android.content.Context;

public class TLogConfigSwitchReceiver {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
