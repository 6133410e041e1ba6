package com.alibaba.wireless.windvane.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Replies to a JS API call with the bridge's usual shape: success {"ret":"HY_SUCCESS", ...data}
 * and failure {"ret":"HY_FAILED", "msg": reason}. A null callback is ignored.
 */
public final class JSAPIUtil {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAILED = "HY_FAILED";

    private JSAPIUtil() {
    }

    static String successJson(Map<String, ?> data) {
        JSONObject json = new JSONObject();
        if (data != null) {
            json.putAll(data);
        }
        json.put("ret", SUCCESS);
        return JSON.toJSONString(json);
    }

    static String failJson(String msg) {
        JSONObject json = new JSONObject();
        json.put("ret", FAILED);
        if (msg != null) {
            json.put("msg", msg);
        }
        return JSON.toJSONString(json);
    }

    public static void callbackSucess(WVCallBackContext context, Map<String, ?> data) {
        if (context != null) {
            context.success(successJson(data));
        }
    }

    public static void callbackSuccess(WVCallBackContext context, Map<String, ?> data) {
        callbackSucess(context, data);
    }

    /**
     * Replies success for a call that will reply again (a stream of results).
     */
    public static void callbackSuccessAndKeepAlive(WVCallBackContext context, Map<String, ?> data) {
        if (context != null) {
            context.successAndKeepAlive(successJson(data));
        }
    }

    public static void callbackfail(WVCallBackContext context, String msg) {
        if (context != null) {
            context.error(failJson(msg));
        }
    }
}
