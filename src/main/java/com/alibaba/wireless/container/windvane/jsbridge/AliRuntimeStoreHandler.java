/*
 * Lets pages save, read and remove JSON objects by string key in one static map, so values stay
 * visible to every handler instance and page for the life of the process. Each action parses
 * params as JSON with a key field. An action only runs if the base plugin accepts the call.
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;

import java.util.concurrent.ConcurrentHashMap;

public class AliRuntimeStoreHandler extends BaseAliWvApiPlugin {
    /**
     * Thread-safe map; saving an existing key replaces its value.
     */
    private static final ConcurrentHashMap<String, JSONObject> storeMap = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!super.execute(action, params, callback)) {
            return false;
        }

        if ("save".equals(action)) {
            //save
            JSONObject object = JSON.parseObject(params);
            String key = object.getString("key");
            JSONObject model = object.getJSONObject("value");
            // An empty key or a missing value object falls through to the final return false, with
            // no reply sent.
            if (!TextUtils.isEmpty(key) && model != null) {
                storeMap.put(key, model);
                callback.success();
                return true;
            }
        } else if ("get".equals(action)) {
            JSONObject object = JSON.parseObject(params);
            String key = object.getString("key");

            AliWvJSNativeResult aliWvJSNativeResult = new AliWvJSNativeResult();
            // get leaves the entry in place, while remove below deletes it and returns it.
            JSONObject model = storeMap.get(key);
            if (model != null) {
                aliWvJSNativeResult.setSuccess(true);
                aliWvJSNativeResult.data = model;
                // Both outcomes wrap the model or the message in an AliWvJSNativeResult,
                // serialised with toString.
                callback.success(aliWvJSNativeResult.toString());
            } else {
                aliWvJSNativeResult.setSuccess(false);
                aliWvJSNativeResult.message = "model is null";
                callback.error(aliWvJSNativeResult.toString());
            }
            return true;
        } else if ("remove".equals(action)) {
            JSONObject object = JSON.parseObject(params);
            String key = object.getString("key");

            AliWvJSNativeResult aliWvJSNativeResult = new AliWvJSNativeResult();
            JSONObject model = storeMap.remove(key);
            if (model != null) {
                aliWvJSNativeResult.setSuccess(true);
                aliWvJSNativeResult.data = model;
                callback.success(aliWvJSNativeResult.toString());
            } else {
                aliWvJSNativeResult.setSuccess(false);
                aliWvJSNativeResult.message = "model is null";
                callback.error(aliWvJSNativeResult.toString());
            }

            return true;
        }

        // Unknown actions return false without a reply.
        return false;
    }
}
