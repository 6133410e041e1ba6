package com.alibaba.wireless.mvvm.support.mtop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out request objects by api name. Apis whose session/ecode needs are known can be
 * registered once; every call gets a fresh MtopApi (the caller fills its version and params).
 */
public class MtopApiManager {

    private static final MtopApiManager INSTANCE = new MtopApiManager();

    /** Registered templates: api name -> {needSession, needEcode}. */
    private final Map<String, boolean[]> templates = new ConcurrentHashMap<>();

    public static MtopApiManager instance() {
        return INSTANCE;
    }

    public void register(String apiName, boolean needSession, boolean needEcode) {
        templates.put(apiName, new boolean[]{needSession, needEcode});
    }

    /** A new request for the api; unregistered apis need neither session nor ecode. */
    public MtopApi getMtopRequest(String apiName) {
        MtopApi api = new MtopApi();
        api.API_NAME = apiName;
        boolean[] needs = apiName == null ? null : templates.get(apiName);
        if (needs != null) {
            api.NEED_SESSION = needs[0];
            api.NEED_ECODE = needs[1];
        }
        return api;
    }
}
