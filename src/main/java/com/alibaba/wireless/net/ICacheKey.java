package com.alibaba.wireless.net;

/**
 * A request object that names its own cache key instead of the one built from its fields.
 */
public interface ICacheKey {

    /** The key to cache the answer under for this api, or empty to use the key built from the fields. */
    String overrideCacheKey(String apiKey);
}
