package com.alibaba.wireless.ma.v2;

import android.content.Context;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

/** Makes the camera scan service a scan screen works with (one per screen). */
public class MPaasScanServiceFactory {

    private MPaasScanServiceFactory() {
    }

    public static MPaasScanService getMPaasScanService(Context context) {
        return new MPaasScanServiceImpl();
    }
}
