/*
 * Collects component configurations under keys prefixed with "editor#" and copies them into an
 * Android Bundle as Serializable extras. The receiver can then read one back by component id
 * through the static getConfig. Callers add entries with addConfig or addConfigs, and bindConfigs
 * later writes all of them out.
 */
package com.taobao.message.container.common.component.support;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.util.CollectionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigEditor {
    private static final String PREFIX = "editor#";
    /**
     * Keys in this map already carry PREFIX, so adding a config for a component name that is
     * already present replaces the earlier value.
     */
    private Map<String, ComponentConfigurableInfo> map = new HashMap<>();

    public void addConfig(String componentName, ComponentConfigurableInfo componentConfigurableInfo) {
        if (TextUtils.isEmpty(componentName)
                || componentConfigurableInfo == null) {
            return;
        }
        map.put(PREFIX + componentName, componentConfigurableInfo);
    }

    public void addConfigs(Map<String, ComponentConfigurableInfo> map) {
        if (CollectionUtil.isEmpty(map)) {
            return;
        }
        JAVA8.forEach(map, (entry) -> {
            this.map.put(PREFIX + entry.getKey(), entry.getValue());
        });
    }

    public void bindConfigs(Bundle argument) {
        if (argument == null || CollectionUtil.isEmpty(map)) {
            return;
        }
        for (Map.Entry<String, ComponentConfigurableInfo> entry: map.entrySet()) {
            argument.putSerializable(entry.getKey(), entry.getValue());
        }
    }

    public static ComponentConfigurableInfo getConfig(Bundle bundle, String componentId) {
        // For example, componentId "chat" reads key "editor#chat". A missing key, or a value of
        // another type, gives null.
        Serializable value = bundle.getSerializable(PREFIX + componentId);
        if (value instanceof ComponentConfigurableInfo) {
            return (ComponentConfigurableInfo)value;
        }
        return null;
    }
}
