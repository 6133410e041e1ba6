/*
 * Bridges the ConfigAdapter, LogAdapter and MonitorAdapter interfaces onto concrete services.
 * Config lookups go to OrangeConfig, log calls go to AdapterForTLog at the matching level, and
 * monitoring calls go to AppMonitor. Every method is a direct pass-through except register, which
 * first converts the adapter's measure and dimension lists into AppMonitor's model objects.
 */
package com.taobao.taolive.sdk.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.adapter.MonitorAdapter;
import com.taobao.adapter.MonitorDimension;
import com.taobao.adapter.MonitorMeasure;
import com.taobao.orange.OrangeConfig;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.List;
import java.util.Map;

public class VideoViewAdapter implements ConfigAdapter, LogAdapter, MonitorAdapter{

    @Override
    public String getConfig(String groupName, String key, String defaultVal) {
        return OrangeConfig.getInstance().getConfig(groupName, key, defaultVal);
    }

    @Override
    public void onLogv(String tag, String msg) {
        AdapterForTLog.logv(tag, msg);
    }

    @Override
    public void onLogd(String tag, String msg) {
        AdapterForTLog.logd(tag, msg);
    }

    @Override
    public void onLogi(String tag, String msg) {
        AdapterForTLog.logi(tag, msg);
    }

    @Override
    public void onLogw(String tag, String msg) {
        AdapterForTLog.logw(tag, msg);
    }

    @Override
    public void onLoge(String tag, String msg) {
        AdapterForTLog.loge(tag, msg);
    }

    @Override
    public void register(String module, String monitorPoint, List<MonitorMeasure> measureList, List<MonitorDimension> dimensionList) {
        // Null lists yield empty sets rather than an error, so a point can be registered with no
        // measures or no dimensions. Each MonitorMeasure passes its name, value, min and max, in
        // that order, into a Measure.
        MeasureSet measureSet = MeasureSet.create();
        if (measureList != null) {
            for (MonitorMeasure mm : measureList) {
                measureSet.addMeasure(new Measure(mm.name, mm.value, mm.min, mm.max));
            }
        }

        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensionList != null) {
            for (MonitorDimension mm : dimensionList) {
                dimensionSet.addDimension(new Dimension(mm.name, mm.value));
            }
        }

        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
    }

    @Override
    public void statCommit(String module, String monitorPoint, Map<String, String> dimensionMap, Map<String, Double> measureMap) {
        // The maps are wrapped without checks: dimension strings become a DimensionValueSet and
        // measure doubles a MeasureValueSet, keyed by the names given at register.
        AppMonitor.Stat.commit(module, monitorPoint, DimensionValueSet.fromStringMap(dimensionMap),
                MeasureValueSet.create(measureMap));
    }

    @Override
    public void alarmCommitSuccess(String module, String monitorPoint, String errorMsg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, errorMsg);
    }

    @Override
    public void alarmCommitFail(String module, String monitorPoint, String code, String errorMs) {
        // Failure alarms carry an error code in addition to the message, while success alarms pass
        // only the message.
        AppMonitor.Alarm.commitFail(module, monitorPoint, code, errorMs);
    }
}
