/*
 * WindVane plugin for the "boostScene" action: it reads a scene name and optional sceneParams from
 * the JSON params, calls Velo.INSTANCE.boost, and answers the page with an AliWvJSNativeResult
 * turned into a string, which carries a message on error. Any other action returns false.
 */
package com.alibaba.wireless.jarvan4.cache.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.jarvan4.velo.Velo;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;

public class VeloOptBridge extends AliWvApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if ("boostScene".equals(action)) {
            final AliWvJSNativeResult aliWvJSNativeResult = new AliWvJSNativeResult();
            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject != null) {
                final String scene = jsonObject.getString("scene");
                // An empty or missing scene is rejected with "scene is null" before boost is
                // called; for example {"scene":""} takes this branch.
                if (!TextUtils.isEmpty(scene)) {
                    JSONObject extraInfo = jsonObject.getJSONObject("sceneParams");
                    // Missing sceneParams become an empty object, so boost gets non-null extra
                    // info on this path.
                    if (extraInfo == null) {
                        extraInfo = new JSONObject();
                    }
                    Velo.INSTANCE.boost(scene, extraInfo);
                    aliWvJSNativeResult.setSuccess(true);
                    wvCallBackContext.success(aliWvJSNativeResult.toString());
                } else {
                    aliWvJSNativeResult.setSuccess(false);
                    aliWvJSNativeResult.message = "scene is null";
                    wvCallBackContext.error(aliWvJSNativeResult.toString());
                }
            } else {
                aliWvJSNativeResult.setSuccess(false);
                aliWvJSNativeResult.message = "params is null";
                wvCallBackContext.error(aliWvJSNativeResult.toString());
            }
            // Each of the three outcomes returns true, since the action was recognised even when
            // it failed.
            return true;
        }
        return false;
    }
}
