package com.alibaba.wireless.cybertron.action.insertcard.data;

import java.util.Map;

/**
 * Insert-card action, parsed from the action's JSON: the request that fetches the card, where the
 * card sits in the response, and where it goes in the list.
 */
public class ActionBean {
    public RequestConfig requestConfig;
    /** Dot path of the card data in the response data, e.g. "result.card". */
    public String dataKey;
    /** Offset from the clicked item at which the card is inserted. */
    public int insertIndexOffset;
    public long taskId;

    /**
     * The mtop request of the action; params values may be key paths that the handler replaces.
     */
    public static class RequestConfig {
        public String apiName;
        public String apiVersion;
        public Map<String, Object> params;
    }
}
