/*
 * Receives monitoring payloads on a background thread and, for startup payloads, turns the
 * reported phase durations into one custom tracking event plus debug logs. send filters by the
 * filtered flag and the topic argument, and launchEvent parses the JSON content and checks its own
 * topic field. trackLaunchPerformance then attaches the current PerformanceConfig flags, so each
 * timing record shows which boost options were active.
 */
package com.alibaba.wireless.performance;

import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.performance.boost.PerformanceConfig;
import com.alibaba.wireless.ut.DataTrack;
import com.taobao.monitor.network.INetworkSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceSender implements INetworkSender {
    @Override
    public void send(final String topic, final String content, boolean filteredTag) {
        // Payloads flagged as filtered are dropped without any work; only unfiltered ones are
        // queued to the pool.
        if (!filteredTag) {
            AliThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Only topics containing "startup" are handled, so any other topic costs one
                    // background task and nothing more.
                    if (topic.contains("startup")) {
                        try {
                            // Content that is not valid JSON makes the parser throw JSONException,
                            // which is caught and printed here so it never escapes the background
                            // task.
                            launchEvent(content);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 解析启动数据日志，埋点并输出各阶段耗时
     */
    private void launchEvent(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        String topic = jsonObject.optString("topic");
        // The JSON body carries its own topic, checked separately from the send argument; both
        // must contain "startup" for an event to be tracked.
        if (topic.contains("startup")) {
            JSONObject valueObject = jsonObject.optJSONObject("value");
            // A payload without value, or without value.properties, is skipped silently, with no
            // event and no log.
            if (valueObject == null) return;
            JSONObject propertiesObject = valueObject.optJSONObject("properties");
            if (propertiesObject == null) return;
            // 获取各阶段耗时
            long systemInitDuration = propertiesObject.optLong("systemInitDuration");
            // optLong yields 0 for a missing or non-numeric key, so an absent phase is reported as
            // 0 rather than skipped.
            long appInitDuration = propertiesObject.optLong("appInitDuration");
            long displayDuration = propertiesObject.optLong("displayDuration");
            long launchDuration = propertiesObject.optLong("launchDuration");

            // 埋点统计
            trackLaunchPerformance(systemInitDuration, appInitDuration, displayDuration, launchDuration);

            // 输出日志观测
            Log.d("startup", "系统初始化耗时: " + systemInitDuration);
            Log.d("startup", "应用初始化耗时: " + appInitDuration);
            Log.d("startup", "首屏展示耗时: " + displayDuration);
            Log.d("startup", "可交互耗时(启动耗时): " + launchDuration);
        }
    }

    /**
     * 启动性能数据埋点统计
     */
    private void trackLaunchPerformance(long systemInitDuration, long appInitDuration, long displayDuration, long launchDuration) {
        // Every value is turned into a String because the tracking call takes a String map; e.g. a
        // launchDuration of 1234 becomes "1234".
        Map<String, String> args = new HashMap<>();
        args.put("systemInitDuration", String.valueOf(systemInitDuration));
        args.put("appInitDuration", String.valueOf(appInitDuration));
        args.put("displayDuration", String.valueOf(displayDuration));
        args.put("launchDuration", String.valueOf(launchDuration));

        // The flags are read at report time from PerformanceConfig's static state, which holds
        // what loadLocalConfig read plus any home proxy changes made since.
        args.put("useHomeProxy", String.valueOf(PerformanceConfig.isUseHomeProxyEnable()));
        args.put("realUseHomeProxy", String.valueOf(PerformanceConfig.isRealUseHomeProxyEnable()));
        args.put("homeProxyFailed", String.valueOf(PerformanceConfig.isHomeProxyFailed()));
        args.put("enablePreInflateHomeLayout", String.valueOf(PerformanceConfig.isPreInflateHomeLayoutEnable()));
        args.put("enablePreInflateV10Layout", String.valueOf(PerformanceConfig.isPreInflateV10LayoutEnable()));
        args.put("enableCrashSDKUseNewConfigFile", String.valueOf(PerformanceConfig.isCrashSDKUseNewConfigFileEnable()));
        args.put("enableCpuFreqBoost", String.valueOf(PerformanceConfig.isCpuBoostEnable()));
        args.put("enableRenderThreadBindCore", String.valueOf(PerformanceConfig.isRenderThreadBindCoreEnable()));
        args.put("enableMainThreadBindCore", String.valueOf(PerformanceConfig.isMainThreadBindCoreEnable()));
        // hitBoost is the master switch alone, while the other flags here, except realUseHomeProxy
        // and homeProxyFailed, are already ANDed with it by their getters.
        args.put("hitBoost", String.valueOf(PerformanceConfig.isBoostEnable()));

        DataTrack.getInstance().customEvent("LaunchPerformanceBoost", "launchTime", args);
    }
}
