// Stand-in for the mtop stream SDK: a status event of a streamed (server-sent) API request.
package com.taobao.tao.stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopBaseStreamEvent {
    public Map<String, List<String>> headerFields = new HashMap<>();
    public String retCode;
    public String retMsg;
    public String mappingCode;
    /** Data chunks delivered before this event. */
    public int receivedDataCounts;
    public int responseCode;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{retCode=" + retCode + ", retMsg=" + retMsg
                + ", receivedDataCounts=" + receivedDataCounts + ", responseCode=" + responseCode + "}";
    }
}
