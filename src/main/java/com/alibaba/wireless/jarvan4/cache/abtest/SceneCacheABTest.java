package com.alibaba.wireless.jarvan4.cache.abtest;

import com.alibaba.wireless.valve.IGroupD;

/** The scene cache experiment's groups: whether the group has the new scene cache. */
public interface SceneCacheABTest extends IGroupD {
    boolean isNew();
}
