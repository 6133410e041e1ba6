// Stand-in for the APM adapter: the init sequence apps extend (params, APM start, page lists, launcher extras).
package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.adapter.common.TBAPMConstants;

import java.util.HashMap;

public class OtherAppApmInitiator {
    public void init(Application application, HashMap<String, Object> arg) {
        HashMap<String, Object> params = arg == null ? new HashMap<>() : arg;
        initParams(application, params);
        if (TBAPMConstants.open) {
            APMLauncher.init(application, params);
        }
        initPage(application);
        initExpendLauncher(application);
    }

    protected void initParams(Application application, HashMap<String, Object> arg) {
    }

    protected void initPage(Application application) {
    }

    protected void initExpendLauncher(Application application) {
    }
}
