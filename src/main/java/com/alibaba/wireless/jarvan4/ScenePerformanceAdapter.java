/*
 * Records page load timings in AppMonitor under the OfferDetailPage module. Creating the single
 * instance registers the measure point with six dimensions and one loadTime measure. Each
 * sendPerformanceData call then commits one sample with all six dimensions set. The shorter
 * overloads fill in method as default and engine as NULL, then delegate to the six-argument form.
 */
package com.alibaba.wireless.jarvan4;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class ScenePerformanceAdapter {
    /**
     * Creating the instance in a static field runs the registration during class initialization,
     * before getInstance can return and before any commit.
     */
    private static final ScenePerformanceAdapter mInstance = new ScenePerformanceAdapter();

    private static final String MONITOR_MODULE = "OfferDetailPage";
    private static final String MONITOR_PERF_POINT = "OfferDetailPerformance";

    /**
     * The device level is read once at class load and reused for every sample.
     */
    private static final int deviceLevel  = AliHardware.getDeviceLevel();
    private ScenePerformanceAdapter(){
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("scene");
        dimensionSet.addDimension("hitStatic");
        dimensionSet.addDimension("deviceLevel");
        dimensionSet.addDimension("optMethod");
        dimensionSet.addDimension("renderStage");
        dimensionSet.addDimension("method");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("loadTime");
        AppMonitor.register(MONITOR_MODULE, MONITOR_PERF_POINT, measureSet, dimensionSet);
    }

    public static ScenePerformanceAdapter getInstance(){
        return mInstance;
    }

    /**
     * 发送性能数据
     * @param scene 场景
     * @param stopName 阶段名称
     * @param hitStatic 是否命中静态化
     * @param loadTime 耗时
     */
    public void sendPerformanceData(String scene, String stopName, String hitStatic, double loadTime){
        sendPerformanceData(scene, stopName, hitStatic, "default", loadTime);
    }

    public void sendPerformanceData(String scene, String stopName, String hitStatic, String method, double loadTime){
        sendPerformanceData(scene, stopName, hitStatic, method, loadTime, "NULL");
    }

    public void sendPerformanceData(String scene, String stopName, String hitStatic, String method, double loadTime, String engine){
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("scene", scene);
        // Parameter and dimension names differ: stopName is stored under renderStage and engine
        // under optMethod.
        dimensionValueSet.setValue("renderStage", stopName);
        dimensionValueSet.setValue("hitStatic", hitStatic);
        dimensionValueSet.setValue("method", method);
        dimensionValueSet.setValue("optMethod", engine);
        // Dimension values are strings, so the numeric level is converted.
        dimensionValueSet.setValue("deviceLevel", String.valueOf(deviceLevel));

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("loadTime", loadTime);

        AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_PERF_POINT, dimensionValueSet, measureValueSet);
    }
}
