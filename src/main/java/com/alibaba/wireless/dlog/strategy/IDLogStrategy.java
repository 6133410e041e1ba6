package com.alibaba.wireless.dlog.strategy;

import java.util.Map;

/** One way of writing DLog lines (local log, remote log service). */
public interface IDLogStrategy {

    String getStrategyName();

    void log(String level, String module, String logTrace, String tag, String msg);

    void log(String level, String module, String logTrace, String tag, String code,
             Map<String, String> args, String pageName);

    /** Whether a line with these attributes is written by this strategy. */
    boolean isEnable(String level, String module, String tag, String code, String pageName);
}
