/*
 * Target of the JSON in the credential reply's "result" field; its three fields match the
 * credential fields of SLSConfig, which also names where lines go.
 */
package com.alibaba.wireless.dlog.sls;

/** The temporary log-service credentials the server hands out. */
public class SLSData {
    /**
     * Accessors are plain, so any field absent from the JSON stays null.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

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
}
