// Stand-in for the Weex 2 (MUS) SDK: the "windvane" JS module: runs WindVane plugin calls ("Plugin.action") through a plugin entry manager.
package com.taobao.android.weex_ability.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.bridge.MUSCallback;
import com.taobao.android.weex_framework.module.MUSModule;

/**
 * call2 splits the API name at its first dot into plugin and action; with no dot, or a dot at
 * index 0, the whole name is the plugin and the action is empty. It builds its web view and entry
 * manager on first use and sends the plugin's result to the success or fail callback. call sends
 * "{}" with one callback for both outcomes.
 */
public class MUSWindVaneModule extends MUSModule {
    // Field names matter: subclasses replace them by reflection.
    private WVPluginEntryManager mEntryManager;
    private IWVWebView mIWVWebView;

    public MUSWindVaneModule(String moduleName, MUSDKInstance instance) {
        super(moduleName, instance);
    }

    public void call(String apiName, MUSCallback callback) {
        call2(apiName, "{}", callback, callback);
    }

    public void call2(String apiName, String param, final MUSCallback successCallback, final MUSCallback failCallback) {
        String plugin = apiName;
        String action = "";
        int dot = apiName != null ? apiName.indexOf('.') : -1;
        if (dot > 0) {
            plugin = apiName.substring(0, dot);
            action = apiName.substring(dot + 1);
        }
        if (mIWVWebView == null && getInstance() != null) mIWVWebView = new MUSWindVaneWebView(getInstance());
        if (mEntryManager == null && getInstance() != null) {
            mEntryManager = new WVPluginEntryManager(getInstance().getUIContext(), mIWVWebView);
        }
        if (mEntryManager == null || plugin == null) {
            if (failCallback != null) failCallback.invoke("{\"ret\":[\"HY_NO_HANDLER\"]}");
            return;
        }
        WVCallBackContext ctx = new WVCallBackContext(mIWVWebView, null, plugin, action);
        ctx.setResultListener(new WVCallBackContext.ResultListener() {
            @Override
            public void onResult(boolean success, String resultJson) {
                MUSCallback cb = success ? successCallback : failCallback;
                if (cb != null) cb.invoke(resultJson);
            }
        });
        mEntryManager.execute(plugin, action, param, ctx);
    }
}
