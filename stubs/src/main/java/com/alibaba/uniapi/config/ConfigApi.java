// Stand-in for the uniapi config API: answers a group's configs from remote config (the Orange stand-in's local store).
package com.alibaba.uniapi.config;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class ConfigApi {

    public Map<String, String> getConfigsByGroup(Context context, String groupName) {
        return OrangeConfig.getInstance().getConfigs(groupName);
    }

    /** The value named configName in the group, or null when it has none. */
    public String getConfigsByGroupAndName(Context context, String configName, String groupName) {
        return OrangeConfig.getInstance().getConfig(groupName, configName, null);
    }
}
