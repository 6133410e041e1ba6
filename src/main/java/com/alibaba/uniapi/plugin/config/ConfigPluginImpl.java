/*
 * Plugin named "config" with two actions, both forwarding to one ConfigApi instance. Each action
 * wraps the ConfigApi answer in a PluginResult marked successful and hands it straight to the
 * callback. getPluginScope returns null rather than a PluginScope value.
 */
package com.alibaba.uniapi.plugin.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.uniapi.config.ConfigApi;

import java.util.Map;

public class ConfigPluginImpl implements IConfigPlugin {

    /**
     * Created once in the constructor and shared by both actions for the plugin's lifetime.
     */
    private ConfigApi sConfigApi;

    public ConfigPluginImpl() {
        sConfigApi = new ConfigApi();
    }

    @Override
    public String getPluginName() {
        return "config";
    }

    @Override
    public PluginScope getPluginScope() {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Action(action = "getConfigsByGroup", runOnUiThread = true)
    public void getConfigsByGroup(@ContextParam Context app,
                                  @Param("groupName") String groupName,
                                  @CallbackParam IPluginCallback callback) {
        // The group's map is serialized to JSON text with fastjson before it goes into the result,
        // so the caller receives a string, not a map.
        Map<String, String> configs = sConfigApi.getConfigsByGroup(app, groupName);
        PluginResult pluginResult = new PluginResult();
        pluginResult.setSuccess(true);
        pluginResult.setResult(JSON.toJSONString(configs));
        // Calls the callback directly rather than through PluginCallBackUtil. Success is set
        // whatever ConfigApi returned.
        callback.callSuccess(pluginResult);
    }

    @Action(action = "getConfigsByGroupAndName", runOnUiThread = true)
    public void getConfigsByGroupAndName(@ContextParam Context app,
                                         @Param("configName") String configName,
                                         @Param("groupName") String groupName,
                                         @CallbackParam IPluginCallback callback) {
        // ConfigApi takes configName before groupName, the same order as this action's parameters.
        String config = sConfigApi.getConfigsByGroupAndName(app, configName, groupName);
        PluginResult pluginResult = new PluginResult();
        // The string from ConfigApi is passed through unchanged, null included, and success is
        // still set to true.
        pluginResult.setResult(config);
        pluginResult.setSuccess(true);
        callback.callSuccess(pluginResult);
    }
}
