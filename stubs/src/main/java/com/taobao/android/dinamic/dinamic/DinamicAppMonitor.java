// Stand-in for the Dinamic (v2) SDK: monitor interface for template success/failure alarms.
package com.taobao.android.dinamic.dinamic;

public interface DinamicAppMonitor {
    void alarm_commitSuccess(String module, String monitorPoint, String arg);

    void alarm_commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg);
}
