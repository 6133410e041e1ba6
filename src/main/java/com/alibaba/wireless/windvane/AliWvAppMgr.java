package com.alibaba.wireless.windvane;

import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * Holds the bridge context of the page on top (a real web page or a page that imitates one), so
 * bridge handlers can reach it. A page sets its context when it starts and clears it when it
 * ends; clearing only removes the context if it is still the current one.
 */
public class AliWvAppMgr {
    private static final AliWvAppMgr INSTANCE = new AliWvAppMgr();

    private AliWvContext mAliWvContext;

    private AliWvAppMgr() {
    }

    public static AliWvAppMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void setAliWvContext(AliWvContext context) {
        mAliWvContext = context;
    }

    public synchronized AliWvContext getAliWvContext() {
        return mAliWvContext;
    }

    public synchronized void clearAliWvContext(AliWvContext context) {
        if (mAliWvContext == context) {
            mAliWvContext = null;
        }
    }
}
