// Stand-in for the APM SDK: makes adapters that record what Weex instances report.
package com.taobao.monitor.performance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APMAdapterFactoryProxy {
    private static final APMAdapterFactoryProxy INSTANCE = new APMAdapterFactoryProxy();

    public static APMAdapterFactoryProxy instance() {
        return INSTANCE;
    }

    private final List<RecordingAdapter> adapters = new ArrayList<>();

    public IWXApmAdapter createApmAdapter() {
        RecordingAdapter a = new RecordingAdapter();
        synchronized (adapters) {
            adapters.add(a);
        }
        return a;
    }

    public List<RecordingAdapter> getAdapters() {
        synchronized (adapters) {
            return new ArrayList<>(adapters);
        }
    }

    /** Keeps every call as one line "kind name value". */
    public static final class RecordingAdapter implements IWXApmAdapter {
        private final List<String> records = new ArrayList<>();
        private String instanceId;

        private synchronized void add(String kind, String name, Object value) {
            records.add(kind + " " + name + " " + value);
        }

        public synchronized List<String> getRecords() { return new ArrayList<>(records); }
        public String getInstanceId() { return instanceId; }

        @Override public void onStart(String instanceId) { this.instanceId = instanceId; add("start", instanceId, ""); }
        @Override public void onEnd() { add("end", String.valueOf(instanceId), ""); }
        @Override public void onEvent(String name, Object value) { add("event", name, value); }
        @Override public void onStage(String name, long timestamp) { add("stage", name, timestamp); }
        @Override public void addProperty(String key, Object value) { add("property", key, value); }
        @Override public void addStatistic(String key, double value) { add("statistic", key, value); }
        @Override public void addBiz(String bizId, Map<String, Object> properties) { add("biz", bizId, properties); }
        @Override public void onStart() { add("appear", String.valueOf(instanceId), ""); }
        @Override public void onStop() { add("disappear", String.valueOf(instanceId), ""); }
    }
}
