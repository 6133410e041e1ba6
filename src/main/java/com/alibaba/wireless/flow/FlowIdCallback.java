package com.alibaba.wireless.flow;

/**
 * Receives the current flow ID from {@link FlowService}.
 */
public interface FlowIdCallback {
    void execute(String flowId);
}
