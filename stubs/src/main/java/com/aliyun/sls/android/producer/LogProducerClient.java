// Stand-in for the SLS producer SDK: keeps added logs in memory; no network, so each send attempt reports a network error to the callback.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LogProducerClient {
    private static final int MAX_LOGS = 2000;

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this(config, null);
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) throw new LogProducerException("config must be set");
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        // Config tags are copied into each log's content under "__tag__:" keys, keeping any such
        // key the log already has; the SDK sends tags with the log group, not inside each log.
        for (java.util.Map.Entry<String, String> tag : config.getTags().entrySet()) {
            String key = "__tag__:" + tag.getKey();
            if (!log.getContent().containsKey(key)) log.putContent(key, tag.getValue());
        }
        int bytes = log.toString().length();
        synchronized (logs) {
            if (logs.size() >= MAX_LOGS) logs.remove(0);
            logs.add(log);
        }
        android.util.Log.d("SLSProducer", config.getProject() + "/" + config.getLogstore() + " " + log);
        if (callback != null) {
            callback.onCall(LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.getCode(), UUID.randomUUID().toString(),
                    "no network in this build", bytes, bytes);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public LogProducerResult addLog(Log log, int flush) {
        return addLog(log);
    }

    /** Logs added so far, oldest first (a copy). */
    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public LogProducerConfig getConfig() {
        return config;
    }

    public void destroyLogProducer() {
        synchronized (logs) {
            logs.clear();
        }
    }
}
