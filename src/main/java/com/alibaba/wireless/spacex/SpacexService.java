package com.alibaba.wireless.spacex;

import com.alibaba.fastjson.JSON;

/**
 * SpaceX, the app's remote configuration: values are JSON, grouped by business group
 * (e.g. "com.alibaba.wireless.quality") and keyed within the group (e.g. "od_config").
 */
public interface SpacexService {

    /** The value of {@code key} in {@code bizGroup}, or null when none is known. */
    Object getData(String bizGroup, String key);

    /** The value of {@code key} in {@code bizGroup}, or {@code defaultValue} when none is known. */
    JSON getData(String bizGroup, String key, JSON defaultValue);

    /**
     * Takes a new value for {@code key} (as a config update delivers it) and tells the key's
     * listeners. A null value removes the key.
     */
    void updateData(String bizGroup, String key, JSON value);

    /** Watches {@code key} of {@code bizGroup}; the listener hears every later change. */
    void registBizGroupListener(String bizGroup, String key, SpacexBizGroupListener listener);

    void unregistBizGroupListener(String bizGroup, String key, SpacexBizGroupListener listener);
}
