/*
 * Returns the device id, first from the Mtop instance named "INNER" and otherwise from mtopsdk's
 * device-id manager, registering a fetched id back on that Mtop instance. The singleton is created
 * lazily through a holder class. Its constructor uses reflection to replace mtopsdk's static
 * deviceIdMap with a ConcurrentHashMap copy of the same entries.
 */
package com.alibaba.wireless.util.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AliNetworkUtils;
import com.alibaba.wireless.util.AppUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.Mtop;

public class DeviceIDManager {
    private DeviceIDManager() {
        try {
            // If the field is absent or inaccessible, the error is logged and the map is left as
            // it was.
            Field field = mtopsdk.mtop.deviceid.DeviceIDManager.class.getDeclaredField("deviceIdMap");
            field.setAccessible(true);
            Map<String, Object> deviceIdMap = (Map<String, Object>) field.get(null);
            field.set(null, new ConcurrentHashMap<>(deviceIdMap));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("DeviceIdManager", "<init> error: " + e.getMessage());
        }
    }

    public static DeviceIDManager getInstance() {
        return DeviceIDManagerInstance.single;
    }

    private static class DeviceIDManagerInstance {
        private static final DeviceIDManager single = new DeviceIDManager();
    }

    public String getDeviceID(Context context) {
        return getDeviceID(context, 3L);
    }

    /**
     * timeout is in seconds for waiting on the id future. When Mtop has no id, a fetch happens
     * only if the network is available or a local id exists; otherwise "" is returned without
     * waiting. Any exception, a timeout included, yields null. A null context falls back to the
     * application.
     */
    public String getDeviceID(Context context, long timeout) {
        context = context == null ? AppUtil.getApplication() : context;
        String deviceId = Mtop.instance("INNER", context).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            try {
                String key = AppUtil.getAppKey();
                String localDeviceId = mtopsdk.mtop.deviceid.DeviceIDManager.getInstance().getLocalDeviceID(context, key);
                if (AliNetworkUtils.isAvailable() || !TextUtils.isEmpty(localDeviceId)) {
                    deviceId = mtopsdk.mtop.deviceid.DeviceIDManager.getInstance().getDeviceID(context, key).get(timeout, TimeUnit.SECONDS);
                    Mtop.instance("INNER", context).registerDeviceId(deviceId);
                } else {
                    return "";
                }
            } catch (Exception e) {
                Log.e("DeviceIdManager", "getDeviceID error:" + e.getMessage());
                deviceId = null;
            }
        }
        return deviceId;
    }

    /**
     * Delegates to getDeviceID with the default 3-second timeout, so it can also block on a remote
     * fetch.
     */
    public String getLocalDeviceID(Context context) {
        return getDeviceID(context);
    }
}
