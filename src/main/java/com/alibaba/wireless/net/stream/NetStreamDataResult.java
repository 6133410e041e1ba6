package com.alibaba.wireless.net.stream;

import java.util.List;
import java.util.Map;

/** One chunk of a streamed response: raw bytes and the chunk parsed into the output class. */
public class NetStreamDataResult {
    public byte[] bytedata;
    public String retCode;
    public Map<String, List<String>> headerFields;
    public String currentId;
    public String api;
    public String v;
    public String[] ret;
    public Object data;

    public Object getData() {
        return data;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getCurrentId() {
        return currentId;
    }

    @Override
    public String toString() {
        return "NetStreamDataResult{api=" + api + ", v=" + v + ", retCode=" + retCode
                + ", currentId=" + currentId + ", data=" + data + "}";
    }
}
