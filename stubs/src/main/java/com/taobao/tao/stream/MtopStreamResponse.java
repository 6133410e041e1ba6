// Stand-in for the mtop stream SDK: one data chunk of a streamed API response.
package com.taobao.tao.stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopStreamResponse {
    public byte[] bytedata;
    public String retCode;
    public String retMsg;
    public Map<String, List<String>> headerFields = new HashMap<>();
    /** Id of this chunk within the stream. */
    public String currentId;
    public String api;
    public String v;
    public String[] ret;
    public int responseCode;

    @Override
    public String toString() {
        return "MtopStreamResponse{api=" + api + ", v=" + v + ", retCode=" + retCode + ", currentId=" + currentId + "}";
    }
}
