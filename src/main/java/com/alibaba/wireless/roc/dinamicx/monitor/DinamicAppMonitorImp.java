/*
 * Forwards Dinamic monitor alarms to AppMonitor.Alarm with the same arguments, one success path
 * and one failure path, adding nothing.
 */
package com.alibaba.wireless.roc.dinamicx.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.dinamic.dinamic.DinamicAppMonitor;

/**
 * Dinamic (v2) and cybertron monitor: success and failure alarms go to AppMonitor unchanged.
 */
public class DinamicAppMonitorImp implements DinamicAppMonitor {

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    /**
     * The error code and message are passed through as given.
     */
    @Override
    public void alarm_commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }
}
