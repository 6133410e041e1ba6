// Stand-in for the privacy double-list SDK: remembers the application; there is no list to load here.
package com.alibaba.mobsec.privacydoublelist;

import android.app.Application;

public class PrivacyDoubleList {
    private static final PrivacyDoubleList INSTANCE = new PrivacyDoubleList();
    private volatile Application mApplication;

    public static PrivacyDoubleList getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public boolean isInited() {
        return mApplication != null;
    }
}
