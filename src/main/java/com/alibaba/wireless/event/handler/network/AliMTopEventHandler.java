/*
 * Bridges the page-side "request" action to a blocking MTOP call and returns the outcome through
 * the plugin callback. sendRequest looks up an MtopApi by name, sets its version, and copies the
 * params onto it. It then wraps the api in a NetRequest that expects a JSONObject body and waits
 * on NetService.syncConnect. The action is declared with runOnUiThread = false, so the wait
 * happens off the main thread, and both the failure and success callbacks are posted back through
 * Handler_.
 */
package com.alibaba.wireless.event.handler.network;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopApiManager;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.Handler_;

import java.util.Map;
import java.util.Set;

/**
 * 定义一个mtop通用请求事件处理
 */
public class AliMTopEventHandler implements IPlugin {

    public static final String NAME = "mtop";

    @Action(action = "request", runOnUiThread = false)
    public void sendRequest(@Param("apiName") String apiName , @Param("apiVersion") String apiVersion,
                            @Param("params") JSONObject params, @CallbackParam final IPluginCallback callback) {
        // The looked-up object is used without a null check, so apiName must map to an MtopApi;
        // its VERSION and fields are then written on that object.
        MtopApi mtopRequest = MtopApiManager.instance().getMtopRequest(apiName);
        mtopRequest.VERSION = apiVersion;
        // A null params object sends the request with only the api name and version set.
        if (params != null) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                mtopRequest.put(entry.getKey(), entry.getValue());
            }
        }
        NetRequest request = new NetRequest(mtopRequest, JSONObject.class);
        NetResult netResult = ServiceManager.get(NetService.class).syncConnect(request);
        // On an API-level failure, only the error description is delivered, and the method returns
        // before the body is cast to JSONObject.
        if (!netResult.isApiSuccess()){
            // 直接给h5错误信息的回调
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    PluginCallBackUtil.callFailed(callback, netResult.errDescription);
                }
            });
            return;
        }

        // 错误回调使用callFailed，成功回调使用callSuccess，生成plugin result时不要将success直接置为false或true

        JSONObject data = (JSONObject) netResult.data;

        // The success payload pairs the outgoing MtopApi under "request" with the parsed body
        // under "response". The outcome is signalled by calling callSuccess, not by a flag on the
        // result.
        final PluginResult eventResult = new PluginResult();
        eventResult.addData("request", mtopRequest);
        eventResult.addData("response", data);

        // 请求在子线程执行，回调post到主线程
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PluginCallBackUtil.callSuccess(callback, eventResult);
            }
        });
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
