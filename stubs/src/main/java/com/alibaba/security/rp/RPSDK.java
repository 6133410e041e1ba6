// Stand-in for the real-person verification SDK: keeps the environment and context it was initialised with.
package com.alibaba.security.rp;

import android.content.Context;

public final class RPSDK {

    public enum RPSDKEnv {
        RPSDKEnv_ONLINE, RPSDKEnv_PRE, RPSDKEnv_DAILY
    }

    private static volatile RPSDKEnv env;
    private static volatile Context context;

    private RPSDK() {
    }

    public static void initialize(RPSDKEnv rpsdkEnv, Context ctx) {
        env = rpsdkEnv;
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** The environment given at initialisation, or null before it. */
    public static RPSDKEnv getEnv() {
        return env;
    }

    public static Context getContext() {
        return context;
    }
}
