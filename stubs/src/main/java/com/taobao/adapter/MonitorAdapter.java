// Stand-in for the media SDK's adapters: where it registers and commits its monitor points.
package com.taobao.adapter;

import java.util.List;
import java.util.Map;

public interface MonitorAdapter {
    void register(String module, String monitorPoint, List<MonitorMeasure> measureList,
                  List<MonitorDimension> dimensionList);

    void statCommit(String module, String monitorPoint, Map<String, String> dimensionMap,
                    Map<String, Double> measureMap);

    void alarmCommitSuccess(String module, String monitorPoint, String errorMsg);

    void alarmCommitFail(String module, String monitorPoint, String code, String errorMsg);
}
