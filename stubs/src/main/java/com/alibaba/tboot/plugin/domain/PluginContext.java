// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin.domain;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/** What an action taking @PluginContextParam receives: the caller's context, its parsed params and callback. */
public class PluginContext {
    public Context context;
    public String pluginName;
    public String action;
    public String params;
    public JSONObject paramObj;
    public IPluginCallback callback;
}
