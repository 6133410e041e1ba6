// Stand-in for the Weex 2 (MUS) SDK: an http response handed back to the engine.
package com.taobao.android.weex_framework.common;

import java.util.List;
import java.util.Map;

public class MUSResponse {
    public String statusCode;
    public String errorCode;
    public String errorMsg;
    public byte[] originalData;
    public String data;
    public Map<String, List<String>> headers;
    public Map<String, Object> extendParams;
}
