package com.alibaba.wireless.dlog.strategy;

import com.alibaba.wireless.dlog.init.DLogModuleConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A strategy filtered by module rules: with no rule every line is written; with rules, a line is
 * written when one rule matches it for this strategy's channel ({@link #getStrategyName()}).
 */
public abstract class AbstractDLogStrategy implements IDLogStrategy {

    private final List<DLogModuleConfig> moduleConfigs = new CopyOnWriteArrayList<>();

    public void setModuleConfigs(List<DLogModuleConfig> configs) {
        moduleConfigs.clear();
        if (configs != null) {
            moduleConfigs.addAll(configs);
        }
    }

    public List<DLogModuleConfig> getModuleConfigs() {
        return moduleConfigs;
    }

    @Override
    public boolean isEnable(String level, String module, String tag, String code, String pageName) {
        if (moduleConfigs.isEmpty()) {
            return true;
        }
        for (DLogModuleConfig config : moduleConfigs) {
            if (config.match(module, getStrategyName(), level, tag, code, pageName)) {
                return true;
            }
        }
        return false;
    }
}
