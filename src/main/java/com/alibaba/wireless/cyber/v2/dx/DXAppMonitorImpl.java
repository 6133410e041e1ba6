/*
 * Each method passes its arguments unchanged to the matching static AppMonitor call: Alarm for
 * successes and failures, Counter and Stat for values. The overloads taking arg pass it on as the
 * extra argument. No method checks, changes or buffers anything.
 */
package com.alibaba.wireless.cyber.v2.dx;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Monitor handed to the DX engine config: alarms and counters of the engine go to AppMonitor under
 * the engine's module and point names.
 */
public class DXAppMonitorImpl {

    public void alarm_commitSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    public void alarm_commitSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    /**
     * errorCode and errorMsg reach AppMonitor exactly as the engine gives them.
     */
    public void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    public void alarm_commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }

    public void counter_commit(String module, String monitorPoint, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, value);
    }

    public void counter_commit(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }

    /**
     * Stat has a single form, with no arg.
     */
    public void stat_commit(String module, String monitorPoint, double value) {
        AppMonitor.Stat.commit(module, monitorPoint, value);
    }
}
