// Stand-in for the SLS producer SDK: where logs would go, credentials, tags and persistence settings.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    private final String endpoint;
    private final String project;
    private final String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private int persistent;
    private String persistentFilePath;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret) throws LogProducerException {
        this(endpoint, project, logstore, accessKeyId, accessKeySecret, null);
    }

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId,
                             String accessKeySecret, String securityToken) throws LogProducerException {
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty()
                || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore must be set");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void addTag(String key, String value) {
        if (key != null) tags.put(key, value);
    }

    public Map<String, String> getTags() { return new LinkedHashMap<>(tags); }
    public String getEndpoint() { return endpoint; }
    public String getProject() { return project; }
    public String getLogstore() { return logstore; }
    public String getAccessKeyId() { return accessKeyId; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public String getSecurityToken() { return securityToken; }

    /**
     * Persistence settings are only stored here and nothing is written to persistentFilePath; with
     * persistent set to 1 the SDK keeps unsent logs in files at that path.
     */
    public void setPersistent(int persistent) { this.persistent = persistent; }
    public int getPersistent() { return persistent; }
    public void setPersistentFilePath(String path) { this.persistentFilePath = path; }
    public String getPersistentFilePath() { return persistentFilePath; }
    public void setPersistentMaxFileCount(int count) { this.persistentMaxFileCount = count; }
    public void setPersistentMaxFileSize(int size) { this.persistentMaxFileSize = size; }
    public void setPersistentMaxLogCount(int count) { this.persistentMaxLogCount = count; }
}
