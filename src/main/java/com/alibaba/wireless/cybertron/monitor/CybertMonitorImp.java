/*
 * Reports each loading stage of a protocol-driven page to two sinks at once. Every track method
 * except trackRenderViewException writes a debug log line, commits a success or failure alarm
 * through the injected DinamicAppMonitor, and commits a timing sample through AppMonitor.Stat. The
 * constructor registers the stat point, with dimensions event, pageId and componentType and the
 * measure loadTime, before any track call can commit to it. The two page callbacks act only in
 * debug builds: onPageRequestSuccess stores a start time in pageStartTime, and
 * onPageStartAsyncRender later reads it, so they must be called in that order for the same pageId.
 * trackRenderViewException instead sends a custom DataTrack event plus a failure alarm.
 */
package com.alibaba.wireless.cybertron.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.roc.monitor.CybertMonitor;
import com.alibaba.wireless.ut.DataTrack;
import com.taobao.android.dinamic.dinamic.DinamicAppMonitor;

import java.util.HashMap;

public class CybertMonitorImp implements CybertMonitor {

    /**
     * Log tag base; log appends "-" and the event name, giving tags such as
     * "CybertMonitor-Render".
     */
    private static final String MODULE = "CybertMonitor";
    /**
     * Module shared by the alarm commits, the stat registration and the stat commits.
     */
    private static final String MONITOR_MODULE = "cybertPage";

    /**
     * Point under which every success and failure alarm is committed.
     */
    private static final String MONITOR_ALARM_POINT = "cybertTrace";
    /**
     * Stat point registered in cybertPerfRegister; cybertPerf commits under this same module and
     * point pair.
     */
    private static final String MONITOR_PERF_POINT = "cybertPerformance";

    private final DinamicAppMonitor monitor;

    /**
     * Debug-only map from pageId to the time given to onPageRequestSuccess; a repeat request for
     * the same pageId overwrites the earlier time.
     */
    private final HashMap<String, Long> pageStartTime = new HashMap<>();

    /**
     * Registration runs here so the stat point exists before the first track call commits a
     * sample.
     */
    public CybertMonitorImp(DinamicAppMonitor monitor) {
        this.monitor = monitor;
        cybertPerfRegister();
    }

    @Override
    public void trackFetchProtocol(String pageId, boolean success, double cost) {
        log("FetchProtocol", pageId, success, cost);
        String data = "pageId=" + pageId + ",event=FetchProtocol,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            // Failure alarms carry the same data string, with an empty error code and an empty
            // message.
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        // An empty componentType makes cybertPerf leave that dimension unset.
        cybertPerf("FetchProtocol", pageId, "", cost);
    }

    @Override
    public void trackParseProtocol(String pageId, boolean success, double cost) {
        log("ParseProtocol", pageId, success, cost);
        String data = "pageId=" + pageId + ",event=ParseProtocol,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("ParseProtocol", pageId, "", cost);
    }

    @Override
    public void trackCreateRenderFromProtocol(String pageId, double cost) {
        log("CreateRenderFromProtocol", pageId, true, cost);
        String data = "pageId=" + pageId + ",event=CreateRenderFromProtocol,loadTime=" + cost;
        monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        cybertPerf("CreateRenderFromProtocol", pageId, "", cost);
    }

    @Override
    public void trackRender(String pageId, double cost) {
        log("Render", pageId, true, cost);
        String data = "pageId=" + pageId + ",event=Render,loadTime=" + cost;
        monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        cybertPerf("Render", pageId, "", cost);
    }

    @Override
    public void trackListComponentData(String pageId, String componentType, boolean success, String errorMsg,
                                       double cost) {
        log("ListComponentData", pageId, componentType, success, cost);
        String data = "pageId=" + pageId + ",componentType=" + componentType + ",event=ListComponentData,loadTime="
                + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("ListComponentData", pageId, componentType, cost);
    }

    @Override
    public void onPageRequestSuccess(long time, String pageId) {
        // Records only in debug builds, so in release builds pageStartTime stays empty.
        if (Global.isDebug()) {
            pageStartTime.put(pageId, time);
            Log.d(MODULE, "pageId=" + pageId + " onPageRequestSuccess");
        }
    }

    @Override
    public void onPageStartAsyncRender(long time, String pageId, boolean usePostFrontUI) {
        if (Global.isDebug()) {
            // Elapsed time is measured from the time stored by onPageRequestSuccess for this
            // pageId. For example, a request at 1000 and an async render at 1250 log asyncRender:
            // 250.
            long start = pageStartTime.get(pageId);
            long asyncRender = time - start;
            Log.d(MODULE, "pageId=" + pageId + " onPageStartAsyncRender ==> asyncRender: " + asyncRender
                    + " usePostFrontUI: "
                    + usePostFrontUI);
        }
    }

    @Override
    public void trackGetProtocolFromCache(String pageId, boolean success, double cost) {
        log("GetProtocolFromCache", pageId, success, cost);
        String data = "pageId=" + pageId + ",event=GetProtocolFromCache,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("GetProtocolFromCache", pageId, "", cost);
    }

    @Override
    public void trackGetProtocolFromAsset(String pageId, boolean success, double cost) {
        log("GetProtocolFromAsset", pageId, success, cost);
        String data = "pageId=" + pageId + ",event=GetProtocolFromAsset,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("GetProtocolFromAsset", pageId, "", cost);
    }

    @Override
    public void trackCreateView(String pageId, String componentType, boolean success, double cost) {
        log("CreateView", pageId, componentType, success, cost);
        String data = "pageId=" + pageId + ",componentType=" + componentType + ",event=CreateView,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("CreateView", pageId, componentType, cost);
    }

    @Override
    public void trackBindView(String pageId, String componentType, boolean success, double cost) {
        log("BindView", pageId, componentType, success, cost);
        String data = "pageId=" + pageId + ",componentType=" + componentType + ",event=BindView,loadTime=" + cost;
        if (success) {
            monitor.alarm_commitSuccess(MONITOR_MODULE, MONITOR_ALARM_POINT, data);
        } else {
            monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, data, "", "");
        }
        cybertPerf("BindView", pageId, componentType, cost);
    }

    @Override
    public void trackRenderViewException(String componentType, String exception) {
        HashMap<String, String> map = new HashMap<>();
        map.put("componentType", componentType);
        map.put("message", exception);
        DataTrack.getInstance().customEvent("", "trackRenderViewException", map);
        if (exception != null && exception.length() > 100) {
            exception = exception.substring(0, 100);
        }
        if (componentType != null && componentType.length() > 100) {
            componentType = componentType.substring(0, 100);
        }
        // In this alarm componentType takes the place of the data string, with a fixed error code
        // and the trimmed exception as the message.
        monitor.alarm_commitFail(MONITOR_MODULE, MONITOR_ALARM_POINT, componentType,
                "RenderComponentError",
                exception);
    }

    /**
     * Passes a null componentType, which the five-argument form leaves out of the line.
     */
    private void log(String event, String pageId, boolean success, double cost) {
        log(event, pageId, null, success, cost);
    }

    /**
     * Builds "pageId=…|componentType=…|success:…|cost time:…" and adds the componentType part only
     * when it is non-empty. For example, page "p1" with no component, success and cost 8.0 gives
     * "pageId=p1|success:true|cost time:8.0".
     */
    private void log(String event, String pageId, String componentType, boolean success, double cost) {
        StringBuilder sb = new StringBuilder();
        sb.append("pageId=").append(pageId);
        sb.append("|");
        if (!TextUtils.isEmpty(componentType)) {
            sb.append("componentType=").append(componentType);
            sb.append("|");
        }
        sb.append("success:").append(success).append("|").append("cost time:").append(cost);
        Log.d(MODULE + "-" + event, sb.toString());
    }

    /**
     * Each call commits one sample: event and pageId are always set, componentType only when
     * non-empty, and cost is the loadTime measure.
     */
    private void cybertPerf(String event, String pageId, String componentType, double cost) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("event", event);
        dimensionValueSet.setValue("pageId", pageId);
        if (!TextUtils.isEmpty(componentType)) {
            dimensionValueSet.setValue("componentType", componentType);
        }
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("loadTime", cost);
        AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_PERF_POINT, dimensionValueSet, measureValueSet);
    }

    /**
     * Declares all three dimensions, including componentType, which commits set only some of the
     * time, and loadTime as the single measure.
     */
    private void cybertPerfRegister() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("event");
        dimensionSet.addDimension("pageId");
        dimensionSet.addDimension("componentType");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("loadTime");
        AppMonitor.register(MONITOR_MODULE, MONITOR_PERF_POINT, measureSet,
                dimensionSet);
    }
}
