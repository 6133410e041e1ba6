package com.alibaba.wireless.net.support.etag;

/**
 * A request payload that takes part in ETag caching: the net layer hands it the cached ETag of
 * its last response before sending it.
 */
public interface AliEtagRequest {
    void setAliETag(String aliETag);
}
