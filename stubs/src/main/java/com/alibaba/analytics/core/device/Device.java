// Stand-in for the analytics core: device facts (the utdid comes from the UTDID stand-in).
package com.alibaba.analytics.core.device;

import android.content.Context;
import android.os.Build;

import com.ta.utdid2.device.UTDevice;

public class Device {
    private final String utdid;

    private Device(String utdid) {
        this.utdid = utdid;
    }

    public static Device getDevice(Context context) {
        return new Device(context == null ? null : UTDevice.getUtdid(context));
    }

    public String getUtdid() { return utdid; }
    public String getBrand() { return Build.BRAND; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
}
