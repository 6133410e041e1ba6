package com.alibaba.wireless.dlog.init;

import android.content.Context;

import com.alibaba.wireless.dlog.sls.BasicInfo;

import java.util.Map;

/** What the app gives the log pipeline: a context, the fields every remote line carries, tracking. */
public interface InitConfig {

    Context getContext();

    BasicInfo getBasicInfo();

    void trackEvent(String pageName, int eventID, String arg1, String arg2, String arg3,
                    Map<String, String> args);
}
