/*
 * Exposes open and close popup actions through the tboot plugin framework under the global-scoped
 * name AliDrawer. openPopDrawer starts a CTPopupWindow on the calling activity, and closePopDrawer
 * sends the local "finish" broadcast; both always reply with an empty JSON success.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.util.AppUtil;

/**
 * 弹窗的打开
 */
public class AliDrawerPlugin implements IPlugin {

    public static final String NAME = "AliDrawer";

    @Action(action = "openPopDrawer")
    public void openPopDrawer(@ContextParam Context context, @Param("url") String url, @CallbackParam IPluginCallback callback) {
        // The popup opens only when the context is an Activity and url is non-empty; in every
        // other case nothing is shown, but success is still reported.
        if (context instanceof Activity) {
            if (!TextUtils.isEmpty(url)) {
                // 1、打开 CyberPop
                CTPopupWindow.newInstance((Activity) context, url).startShow();
            }
        }
        PluginCallBackUtil.callSuccess(callback, new JSONObject());
    }

    @Action(action = "closePopDrawer")
    public void closePopDrawer(@ContextParam Context context, @CallbackParam IPluginCallback callback) {
        // 2、关闭 CyberPop
        Intent intent = new Intent("finish");
        intent.setPackage(AppUtil.getVersionName());
        // Unlike the WindVane handler, this broadcast carries no web view name or transData.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        PluginCallBackUtil.callSuccess(callback, new JSONObject());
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
