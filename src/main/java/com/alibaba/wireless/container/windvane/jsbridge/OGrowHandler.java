/*
 * Forwards a page's logEvent call, with its event name and params object, to the OGrowService
 * found through ServiceManager.
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.oversea.OGrowService;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

public class OGrowHandler  extends BaseAliWvApiPlugin{

    public OGrowHandler() {
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if(!super.execute(action, params, callback)){
            return false;
        }
        // Other actions fall through to return false; action must not be null.
        if(action.equals("logEvent")) {
            JSONObject paramsJSON = JSON.parseObject(params);
            // Null params parse to null and are then treated as missing fields.
            String eventName = paramsJSON == null ? null : paramsJSON.getString("eventName");
            JSONObject evnetParams = paramsJSON == null ? null : paramsJSON.getJSONObject("params");
            if(!TextUtils.isEmpty(eventName) && evnetParams!=null) {
                Service service = ServiceManager.get(OGrowService.class);
                // A missing service, or one of another type, returns false with no reply to the
                // page.
                if(service instanceof OGrowService) {
                    ((OGrowService) service).logEvent(eventName,evnetParams);
                    JSAPIUtil.callbackSucess(callback,null);
                    return true;
                }
            } else {
                // After this failure reply the method still returns false.
                JSAPIUtil.callbackfail(callback, "Parameter error");
            }
        }
        return false;
    }
}
