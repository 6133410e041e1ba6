// Stand-in for the security guard's privacy-API hook SDK: nothing to hook here; remembers that init ran.
package com.alibaba.wireless.security.aopsdk;

import android.app.Application;

public class AopEntry {
    private static volatile Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static boolean isInited() {
        return sApplication != null;
    }
}
