// Stand-in for the member (open account) SDK: keeps environment, master site and context; init succeeds at once (nothing to fetch here).
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;

public class AliMemberSDK {
    private static volatile Environment sEnvironment = Environment.ONLINE;
    private static volatile String sMasterSite;
    private static volatile Context sContext;
    private static volatile boolean sInited;

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment == null ? Environment.ONLINE : environment;
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }

    public static void setMasterSite(String site) {
        sMasterSite = site;
    }

    public static String getMasterSite() {
        return sMasterSite;
    }

    public static void init(Context context, InitResultCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure(-1, "context is null");
            }
            return;
        }
        sContext = context.getApplicationContext();
        sInited = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static boolean isInited() {
        return sInited;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
