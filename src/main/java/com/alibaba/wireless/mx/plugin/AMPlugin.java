package com.alibaba.wireless.mx.plugin;

import com.alibaba.wireless.net.NetRequest;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A plug-in of the app's gateway requests, known by name: a cache that can answer a request
 * before or instead of the network (NetPlugin).
 */
public abstract class AMPlugin {

    /** Stores data under key; false when nothing was stored. */
    public abstract boolean putCache(String key, Object data);

    /** The entry under key as outputClass's result, or null on a miss. */
    public abstract Object getCache(String key, boolean exactMatch, Class outputClass);

    /** A replacement for response fetched from the CDN, or null. */
    public abstract Object getCacheFromCDN(NetRequest request, MtopResponse response);

    public abstract boolean removeCache(String key);
}
