/*
 * Writes DLog entries to TLog by mapping each DLog level onto a TLog severity call, and unknown
 * levels are written as debug. Both log variants use the same mapping. The structured variant
 * writes only the args map's toString as the message, and isEnable lets every entry through.
 */
package com.alibaba.wireless.dlog.strategy;

import com.taobao.tao.log.TLog;

import java.util.Map;

/**
 * TLog 打日志策略
 */
public class DTLog implements IDLogStrategy {

    @Override
    public String getStrategyName() {
        return "TLog";
    }

    @Override
    public void log(String level, String module, String logTrace, String tag, String msg) {
        switch (level) {
            case "debug":
                TLog.logd(module, tag, msg);
                break;
            case "verbose":
                TLog.logv(module, tag, msg);
                break;
            case "warning":
                TLog.logw(module, tag, msg);
                break;
            case "info":
            // node, start and terminal entries are written at info severity.
            case "node":
            case "start":
            case "terminal":
                TLog.logi(module, tag, msg);
                break;
            case "error":
            // break and assert entries are written at error severity.
            case "break":
            case "assert":
                TLog.loge(module, tag, msg);
                break;
            default:
                TLog.logd(module, tag, msg);
                break;
        }
    }

    @Override
    public void log(String level, String module, String logTrace, String tag, String code, Map<String, String> args, String pageName) {
        switch (level) {
            case "debug":
                // Only module, tag and the args text reach TLog; this variant does not write code,
                // pageName or logTrace.
                TLog.logd(module, tag, args.toString());
                break;
            case "verbose":
                TLog.logv(module, tag, args.toString());
                break;
            case "warning":
                TLog.logw(module, tag, args.toString());
                break;
            case "info":
            case "node":
            case "start":
            case "terminal":
                TLog.logi(module, tag, args.toString());
                break;
            case "error":
            case "break":
            case "assert":
                TLog.loge(module, tag, args.toString());
                break;
            default:
                TLog.logd(module, tag, args.toString());
                break;
        }
    }

    @Override
    public boolean isEnable(String level, String module, String tag, String code, String pageName) {
        // Always true, so this class applies no level, module, tag or code filtering of its own.
        return true;
    }
}
