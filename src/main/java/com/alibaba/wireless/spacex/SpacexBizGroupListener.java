package com.alibaba.wireless.spacex;

import com.alibaba.fastjson.JSON;

/** Told when the value of a watched SpaceX config key changes. */
public interface SpacexBizGroupListener {

    /** The key's new value (a JSONObject or JSONArray), or null when it was removed. */
    void onDataChange(JSON json);
}
