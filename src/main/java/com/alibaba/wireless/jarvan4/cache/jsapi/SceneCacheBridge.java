/*
 * WindVane plugin that answers "ODBatchPrefetch" by handing the page's items and sourceFrom to the
 * shared SceneCacheManager under the "searchOD" scene. Returning true marks an action as handled;
 * any other action returns false.
 */
package com.alibaba.wireless.jarvan4.cache.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.windvane.AliWvApiPlugin;

import java.util.HashMap;
import java.util.Map;

public class SceneCacheBridge extends AliWvApiPlugin {


    public SceneCacheBridge() {
    }

    @Override
    public boolean execute(String action, String param, WVCallBackContext wvCallBackContext) {
        if ("ODBatchPrefetch".equals(action)) {
            JSONObject params = JSON.parseObject(param);
            // When param does not parse to an object the page gets an error callback, yet the
            // action still counts as handled.
            if (params == null) {
                wvCallBackContext.error();
                return true;
            }
            String sourceFrom = params.getString("sourceFrom");
            JSONArray items = params.getJSONArray("items");
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("items",items);
            // Either value is null when the page omits it; both are passed on unchecked.
            dataMap.put("sourceFrom",sourceFrom);
            SceneCacheManager.getInstance().addCache("searchOD",dataMap);
            // Success is reported right after addCache returns, with no result payload.
            wvCallBackContext.success();
            return true;
        }
        return false;
    }

    private void batchPreloadImage() {

    }
}
