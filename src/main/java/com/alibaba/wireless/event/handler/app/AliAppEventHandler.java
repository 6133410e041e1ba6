/*
 * Each action reads the package manager for this app or a named package, and answers through the
 * plugin callback. Success carries a PluginResult; failure carries a short code.
 * isPackageInstalled is shared with the ASO plugin.
 */
package com.alibaba.wireless.event.handler.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

/**
 * The "app" plugin: facts about this app (package, version) and about other installed apps
 * (whether one is installed, opening it).
 */
public class AliAppEventHandler implements IPlugin {
    public static final String NAME = "app";

    @Action(action = "getAppInfo")
    public void getAppInfo(@ContextParam Context context, @CallbackParam IPluginCallback callback) {
        try {
            // Reads this app's own package info, so NameNotFoundException (answered as CANT_GET)
            // is not expected in practice.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PluginResult result = new PluginResult();
            result.addData("packageName", context.getPackageName());
            result.addData("versionName", info.versionName);
            // The version code is sent as text, via the long form.
            result.addData("versionCode", String.valueOf(info.getLongVersionCode()));
            PluginCallBackUtil.callSuccess(callback, result);
        } catch (PackageManager.NameNotFoundException e) {
            PluginCallBackUtil.callFailed(callback, "CANT_GET");
        }
    }

    @Action(action = "isInstalled")
    public void isInstalled(@ContextParam Context context, @Param("packageName") String packageName,
                            @CallbackParam IPluginCallback callback) {
        // A null or empty name fails with PARAM_ERR before the package manager is queried.
        if (TextUtils.isEmpty(packageName)) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERR");
            return;
        }
        PluginResult result = new PluginResult();
        result.addData("installed", isPackageInstalled(context, packageName));
        PluginCallBackUtil.callSuccess(callback, result);
    }

    @Action(action = "openApp")
    public void openApp(@ContextParam Context context, @Param("packageName") String packageName,
                        @CallbackParam IPluginCallback callback) {
        if (TextUtils.isEmpty(packageName)) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERR");
            return;
        }
        // Null when the package is not installed or has no launchable activity; both cases are
        // reported as NOT_INSTALLED.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            PluginCallBackUtil.callFailed(callback, "NOT_INSTALLED");
            return;
        }
        // Needed because the context need not be an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        PluginCallBackUtil.callSuccess(callback);
    }

    /**
     * Package-private so the ASO plugin can reuse it. Any package the package manager cannot find
     * counts as not installed.
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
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
