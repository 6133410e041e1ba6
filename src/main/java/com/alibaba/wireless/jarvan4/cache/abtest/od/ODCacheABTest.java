package com.alibaba.wireless.jarvan4.cache.abtest.od;

import com.alibaba.wireless.valve.IGroupD;

/**
 * The detail-page cache experiment: each bucket tells whether its users get the new (cached)
 * behaviour.
 */
public interface ODCacheABTest extends IGroupD {
    boolean isNew();
}
