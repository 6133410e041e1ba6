package com.alibaba.wireless.rhbservice;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.Service;

/** The service that carries out actions pushed by the Rehoboam (page re-arrangement) engine. */
public interface RehoboamService extends Service {
    void rehoboamAction(JSONObject object);
}
