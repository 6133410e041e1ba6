package com.alibaba.wireless.net.stream;

import java.util.List;
import java.util.Map;

/** A status event of a streamed request, copied from the gateway SDK's event. */
public class NetStreamEvent {
    public Map<String, List<String>> headerFields;
    public String retCode;
    public String retMsg;
    public String mappingCode;
    public int receivedDataCounts;
    public int responseCode;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{retCode=" + retCode + ", retMsg=" + retMsg
                + ", mappingCode=" + mappingCode + ", receivedDataCounts=" + receivedDataCounts
                + ", responseCode=" + responseCode + "}";
    }
}
