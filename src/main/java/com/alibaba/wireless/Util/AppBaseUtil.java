/*
 * Holds the process Application in a volatile static field so code without a Context can reach it;
 * the field stays null until setApplication runs.
 */
package com.alibaba.wireless.util;

import android.app.Application;

public class AppBaseUtil {
    private static volatile Application APPLICATION;

    public static Application getApplication() {
        return APPLICATION;
    }

    public static void setApplication(Application application) {
        AppBaseUtil.APPLICATION = application;
    }
}
