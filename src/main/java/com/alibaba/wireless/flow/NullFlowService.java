/*
 * A no-op FlowService: lifecycle calls do nothing, every string query returns an empty string and
 * isNewFlow reports false.
 */
package com.alibaba.wireless.flow;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

public class NullFlowService implements FlowService {
    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public String getFlowUrl() {
        return "";
    }

    @Override
    public String generateFlowID(String url) {
        return "";
    }

    @Override
    public String getFlowID() {
        return "";
    }

    @Override
    public String getFlowType() {
        return "";
    }

    @Override
    public void setFlowIdCallback(FlowIdCallback flowIdCallback) {
        // The callback is not stored but run at once on the caller's thread with an empty id; a
        // null callback throws NullPointerException.
        flowIdCallback.execute("");
    }

    @Override
    public boolean isNewFlow() {
        return false;
    }

    @Override
    public void destory() {

    }
}
