package com.alibaba.wireless.flow;

import com.alibaba.wireless.core.Service;

/**
 * Tracks the user's current "flow" (a run of pages entered from one landing URL): its ID, URL and
 * type, and tells a listener the ID whenever it changes.
 */
public interface FlowService extends Service {
    String getFlowUrl();

    String generateFlowID(String url);

    String getFlowID();

    String getFlowType();

    void setFlowIdCallback(FlowIdCallback flowIdCallback);

    boolean isNewFlow();
}
