/*
 * Plain holder for the remote log destination and its temporary credentials, handed to the remote
 * sender through DLog.setSLSConfig. Each getter returns exactly what its setter stored; nothing is
 * checked or defaulted, so unset fields stay null.
 */
package com.alibaba.wireless.dlog.sls;

import com.aliyun.sls.android.producer.LogProducerCallback;

/** Where and with which (temporary) credentials remote log lines are sent. */
public class SLSConfig {
    /**
     * Log service host; together with project and logStore it names where lines go.
     */
    private String endPoint;
    private String project;
    private String logStore;
    /**
     * These three credential fields match those of SLSData, the server's credential reply.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Optional callback of the log producer library; stays null unless a caller sets it.
     */
    private LogProducerCallback logProducerCallback;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getLogStore() {
        return logStore;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public LogProducerCallback getLogProducerCallback() {
        return logProducerCallback;
    }

    public void setLogProducerCallback(LogProducerCallback logProducerCallback) {
        this.logProducerCallback = logProducerCallback;
    }
}
