/*
 * Each action builds an intent or queries the package manager with the given package name, then
 * answers through the plugin callback, as success or as failure with a code.
 */
package com.alibaba.wireless.event.handler.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

/**
 * The "ASO" (app store) plugin: opens an app's page in the phone's app market, this app's page
 * unless another package is named, so the user can rate or install it.
 */
public class AliASOEventHandler implements IPlugin {
    public static final String NAME = "ASO";

    @Action(action = "openMarket")
    public void openMarket(@ContextParam Context context, @Param("packageName") String packageName,
                           @CallbackParam IPluginCallback callback) {
        // A null or empty name falls back to this app's own package.
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        // The market: scheme is resolved by whatever market app is installed. If there is none,
        // startActivity throws and the callback gets NO_MARKET.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            PluginCallBackUtil.callSuccess(callback);
        } catch (ActivityNotFoundException e) {
            PluginCallBackUtil.callFailed(callback, "NO_MARKET");
        }
    }

    @Action(action = "isInstalled")
    public void isInstalled(@ContextParam Context context, @Param("packageName") String packageName,
                            @CallbackParam IPluginCallback callback) {
        // A null or empty name fails with PARAM_ERR.
        if (TextUtils.isEmpty(packageName)) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERR");
            return;
        }
        java.util.HashMap<String, Object> data = new java.util.HashMap<>();
        // Shares the app plugin's package manager check, and answers with a map whose "installed"
        // key holds the result.
        data.put("installed", AliAppEventHandler.isPackageInstalled(context, packageName));
        PluginCallBackUtil.callSuccess(callback, data);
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
