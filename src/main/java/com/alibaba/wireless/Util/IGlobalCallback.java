package com.alibaba.wireless.util;

import com.alibaba.fastjson.JSONObject;

/** A callback a page leaves in CallbackManager for another page to run (e.g. an address picked). */
public interface IGlobalCallback {
    void executeCallback(JSONObject param);
}
