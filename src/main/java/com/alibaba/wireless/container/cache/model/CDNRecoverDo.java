package com.alibaba.wireless.container.cache.model;

import java.util.List;

/**
 * An API's CDN recovery config, read from its answer (CDNRecoverUtil.getBasicConfig): which
 * request params key the API's entries, which are sent to the CDN, and the CDN file's address
 * (cdnUrl + hash + cdnSuffix) under serviceName.
 */
public class CDNRecoverDo {
    public List<String> paramConfig;
    public List<String> recoveryParams;
    public String serviceName;
    public String cdnUrl;
    public String cdnSuffix;
}
