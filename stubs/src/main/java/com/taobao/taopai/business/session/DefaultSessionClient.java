// Stand-in for the Taopai SDK: a media editing session that keeps its business info.
package com.taobao.taopai.business.session;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DefaultSessionClient implements SessionClient {
    private final Context context;
    private final Map<String, String> bizInfo = new HashMap<>();

    public DefaultSessionClient(Context context) {
        this.context = context;
    }

    public void setBizInfo(Map<String, String> info) {
        bizInfo.clear();
        bizInfo.putAll(info);
    }

    public Map<String, String> getBizInfo() {
        return bizInfo;
    }
}
