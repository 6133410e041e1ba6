// Stand-in for the privacy extension SDK: init keeps the application; there is no remote permission policy here.
package com.alibaba.wireless.aliprivacyext;

import android.app.Application;

public class AliPrivacy {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
