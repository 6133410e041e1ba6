package com.alibaba.wireless.guess;

import com.alibaba.fastjson.JSONObject;

/**
 * Posted on the EventBus by the offer detail page to ask the "guess you like" list to reload for
 * the given parameters (offerId, spm-cnt, ...).
 */
public class GuessRefreshByODEvent {
    private final JSONObject params;

    public GuessRefreshByODEvent(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
