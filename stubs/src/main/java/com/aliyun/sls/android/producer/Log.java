// Stand-in for the SLS producer SDK: one log entry (string fields) with its time.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000L;

    public void putContent(String key, String value) {
        if (key != null) content.put(key, value == null ? "null" : value);
    }

    public void putContents(Map<String, String> values) {
        if (values != null) for (Map.Entry<String, String> e : values.entrySet()) putContent(e.getKey(), e.getValue());
    }

    public Map<String, String> getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long seconds) {
        this.logTime = seconds;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
