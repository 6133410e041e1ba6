/*
 * Exposes device and app facts to plugin callers. Each @Action method is called through the plugin
 * framework with a callback, reads one value from a system service, a shared manager or the
 * launching Activity, and reports it with PluginCallBackUtil. The single-identifier actions share
 * one pattern: an empty string or a zero time becomes a failure with code "CANT_GET", and any
 * other value is put under a fixed key. No state is kept between calls, and the lifecycle hooks do
 * nothing.
 */
package com.alibaba.wireless.event.handler.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.analytics.core.device.Device;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.event.util.NotificationsUtils;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.alibaba.wireless.v5.myali.MyAliTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;

public class AliHelperEventHandler implements IPlugin {
    /**
     * Name the framework uses to route calls to this plugin; getPluginName returns it.
     */
    public static final String NAME = "device";

    @Action(action = "isBuyer")
    public void getBuyerInfo( @CallbackParam IPluginCallback callback) {

        HashMap<String, Object> data = new HashMap<>();
        // The flag goes under "isBuyer" as a Boolean, not a string, so callers get a typed true or
        // false.
        if (MyAliTools.isBuyer()) {
            data.put("isBuyer", true);
        } else {
            data.put("isBuyer", false);
        }
        PluginResult pluginResult = new PluginResult();
        pluginResult.setData(data);
        PluginCallBackUtil.callSuccess(callback, pluginResult);
    }

    @Action(action = "getIMEI")
    public void getIMEI(@ContextParam Context context, @CallbackParam IPluginCallback callback) {
        PluginResult pluginResult = new PluginResult();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        // getDeviceId can throw SecurityException when the phone-state permission is missing. That
        // case is caught and treated like an empty result, so the caller gets "CANT_GET" instead
        // of an exception.
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            pluginResult.setSuccess(false);
            PluginCallBackUtil.callFailed(callback, "CANT_GET");
        } else {
            pluginResult.addData("imei", imei);
            pluginResult.setSuccess(true);
            PluginCallBackUtil.callSuccess(callback, pluginResult);
        }
    }

    @Action(action = "getMAC")
    public void getMAC( @CallbackParam IPluginCallback callback) {
        PluginResult pluginResult = new PluginResult();
        String mac = getMac();
        if (TextUtils.isEmpty(mac)) {
            pluginResult.setSuccess(false);
            PluginCallBackUtil.callFailed(callback, "CANT_GET");
        } else {
            pluginResult.addData("mac", mac);
            pluginResult.setSuccess(true);
            PluginCallBackUtil.callSuccess(callback, pluginResult);
        }
    }

    /**
     * Reads the Wi-Fi interface address by running cat on the sysfs file and returns the first
     * line, trimmed. It returns null if the command gives no output or an IOException occurs, and
     * getMAC turns that null into "CANT_GET".
     */
    private String getMac() {
        String macSerial = null;
        String line = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first non-null line, so at most one line is used. If the first
            // readLine returns null, the loop condition ends it with macSerial still null.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    @Action(action = "getDeviceId")
    public void getDeviceId(@CallbackParam IPluginCallback callback) {
        PluginResult pluginResult = new PluginResult();
        // Uses the application from AppUtil rather than a caller context, so the ID does not
        // depend on which page makes the call.
        String dId = DeviceIDManager.getInstance().getDeviceID(AppUtil.getApplication());
        if (TextUtils.isEmpty(dId)) {
            pluginResult.setSuccess(false);
            PluginCallBackUtil.callFailed(callback, "CANT_GET");
        } else {
            pluginResult.addData("deviceId", dId);
            pluginResult.setSuccess(true);
            PluginCallBackUtil.callSuccess(callback, pluginResult);
        }
    }

    @Action(action = "getServerTime")
    public void getServerTime(@CallbackParam IPluginCallback callback) {
        PluginResult pluginResult = new PluginResult();
        long serverTime = TimeStampManager.getServerTime();
        // Zero is treated as "not known"; any nonzero value from TimeStampManager is passed
        // through unchanged under "serverTime".
        if (serverTime == 0) {
            pluginResult.setSuccess(false);
            PluginCallBackUtil.callFailed(callback, "CANT_GET");
        } else {
            pluginResult.addData("serverTime", serverTime);
            pluginResult.setSuccess(true);
            PluginCallBackUtil.callSuccess(callback, pluginResult);
        }
    }

    @Action(action = "isEnablePush")
    public void isEnablePush( @CallbackParam IPluginCallback callback) {
        // Two independent flags: the system-level notification permission from
        // NotificationManagerCompat and the in-app switch from NotificationsUtils.
        NotificationManagerCompat notification = NotificationManagerCompat.from(AppUtil.getApplication());
        boolean isEnableSysPush = notification.areNotificationsEnabled();
        boolean isEnableInAppPush = NotificationsUtils.isEnableInApp();

        HashMap<String, Object> data = new HashMap<>();
        // Both flags are sent as the strings "true" or "false", unlike the Boolean "isBuyer", so
        // callers must compare them as text.
        data.put("enableAppPush",isEnableInAppPush + "");
        data.put("enableSysPush",isEnableSysPush + "");

        PluginCallBackUtil.callSuccess(callback, new PluginResult(data));
    }

    @Action(action = "openPushSetting")
    public void openPushSetting( @ContextParam Context context, @Param(value = "type") String type,  @CallbackParam IPluginCallback callback) {
        // type "app" opens the in-app setting page and "sys" opens the system settings for the
        // app. Any other value fails with "HY_FAILED", and the constant-first equals keeps a null
        // type from throwing.
        if ("app".equals(type)) {
            NotificationsUtils.startWWSetting(context);
            PluginCallBackUtil.callSuccess(callback);
        } else if ("sys".equals(type)) {
            NotificationsUtils.startAppSetting(context);
            PluginCallBackUtil.callSuccess(callback);

        } else {
            PluginCallBackUtil.callFailed(callback, "HY_FAILED");
        }
    }

    @Action(action = "getUtdId")
    public void getUTDID(@CallbackParam IPluginCallback callback) {
        Application application = AppUtil.getApplication();
        // A null application gives "HY_FAILED" while an empty UTDID gives "HY_EXCEPTION", so
        // callers can tell the two cases apart.
        if (application != null) {
            String utdid = Device.getDevice(application).getUtdid();
            if (TextUtils.isEmpty(utdid)) {
                PluginCallBackUtil.callFailed(callback, "HY_EXCEPTION");
            } else {
                PluginResult result = new PluginResult();
                result.addData("utdid", utdid);
                PluginCallBackUtil.callSuccess(callback, result);
            }
        } else {
            PluginCallBackUtil.callFailed(callback, "HY_FAILED");
        }
    }

    @Action(action = "getPageMetaInfo")
    public void getPageMetaInfo( @ContextParam Context context, @CallbackParam IPluginCallback callback) {
        try {
            // The cast throws ClassCastException when the context is not an Activity. The catch
            // below turns that, or any error while reading extras, into "HY_EXCEPTION".
            Activity activity = (Activity) context;
            Bundle bundle = activity.getIntent().getExtras();
            // Missing extras give an empty map and a success, not a failure.
            if (bundle == null) {
                bundle = new Bundle();
            }
            HashMap<String,Object> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                // Every extra is copied as-is, of whatever type, keyed by its extra name.
                map.put(key,bundle.get(key));
            }
            PluginCallBackUtil.callSuccess(callback, new PluginResult(map));

        } catch (Exception e) {
            PluginCallBackUtil.callFailed(callback,"HY_EXCEPTION");
        }
    }


    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
