/*
 * Builds an MtopApi request from a JSON description: the API name, version, method type, login and
 * ecode flags, and the entries of its "param" object after their key paths are replaced using
 * propertyMap. A null or empty description yields a blank MtopApi with none of these set.
 */
package com.alibaba.wireless.cybertron.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.roc.util.KeyPathParserUtil;

import java.util.Map;

public class MtopApiBuilder {

    public static MtopApi build(JSONObject jsonObject, Map<String, String> propertyMap) {
        MtopApi api = new MtopApi();
        if (jsonObject == null || jsonObject.size() == 0) {
            return api;
        }

        api.API_NAME = jsonObject.getString("apiName");
        api.VERSION = jsonObject.getString("apiVersion");
        api.put("methodType", (String)jsonObject.get("methodType"));

        // A flag is on only when its value is exactly the string "true"; a JSON boolean true or
        // the string "TRUE" counts as off.
        boolean needEcode = jsonObject.containsKey("needEcode") && "true".equals(jsonObject.get("needEcode"));
        boolean needLogin = jsonObject.containsKey("needLogin") && "true".equals(jsonObject.get("needLogin"));
        api.NEED_SESSION = needLogin;
        // 需要登录时同样需要ecode
        api.NEED_ECODE = needLogin || needEcode;

        JSONObject paramObject = jsonObject.getJSONObject("param");
        // A missing or empty "param" object adds no request parameters.
        if (paramObject != null && paramObject.size() > 0) {
            Map<String, Object> param = paramObject.getInnerMap();
            KeyPathParserUtil.keyPathReplace(param, propertyMap);
            api.putAll(param);
        }

        return api;
    }
}
