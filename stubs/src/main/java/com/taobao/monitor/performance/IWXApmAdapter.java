// Stand-in for the APM SDK: what a Weex instance reports to the APM.
package com.taobao.monitor.performance;

import java.util.Map;

public interface IWXApmAdapter {
    void onStart(String instanceId);

    void onEnd();

    void onEvent(String name, Object value);

    void onStage(String name, long timestamp);

    void addProperty(String key, Object value);

    void addStatistic(String key, double value);

    void addBiz(String bizId, Map<String, Object> properties);

    void onStart();

    void onStop();
}
