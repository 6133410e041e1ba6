/*
 * Warms up the Weex runtime on a background thread when a detail result has a non-empty
 * newSkuOrderLink and either the newLightSkuOrder or the newSkuOrder flag is set. A null result,
 * an empty link or two false flags do nothing.
 */
package com.alibaba.wireless.detail_flow.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.weex2.Weex2Init;

public class SKUPrefetchManager {
    public static void preInit(JSONObject result) {
        if (result  == null) {
            return;
        }
        String newSkuOrderLink = result.getString("newSkuOrderLink");
        if (!TextUtils.isEmpty(newSkuOrderLink) && ((result.getBooleanValue("newLightSkuOrder") || result.getBooleanValue("newSkuOrder")))) {
            AliThreadPool.runInBackground(new Runnable(){

                @Override
                public void run() {
                    try {
                        // Failures are printed and swallowed inside the background task.
                        Weex2Init.initWeex();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
