package com.alibaba.wireless.oversea;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.Service;

/**
 * The overseas growth log service that OGrowHandler reports page events to (looked up through
 * ServiceManager; a build without overseas growth registers none).
 */
public interface OGrowService extends Service {
    void logEvent(String eventName, JSONObject params);
}
