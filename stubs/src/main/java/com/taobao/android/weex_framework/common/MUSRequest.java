// Stand-in for the Weex 2 (MUS) SDK: an http request of the engine.
package com.taobao.android.weex_framework.common;

import java.util.Map;

public class MUSRequest {
    public String url;
    public String method = "GET";
    public String body;
    public Map<String, String> params;
    public int timeOutMs = 3000;
    public String instanceId;
}
