package com.alibaba.wireless.info;

import android.app.Application;

/**
 * What the app tells the base layer about itself (see AppUtil.setAppInfo): the application,
 * its identity and version, channel (ttid), and a few device/monitoring switches.
 */
public interface IAppInfo {

    Application getApplication();

    String getVersionName();

    String getPackageName();

    String getAppKey();

    int getVersionCode();

    int getPackageIcon();

    String getTTID();

    boolean isSimulator();

    boolean disableAPM();
}
