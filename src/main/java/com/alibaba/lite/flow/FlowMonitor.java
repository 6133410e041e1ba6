/*
 * Reports app launch and link launch events to DataTrack through one shared instance.
 * trackAppLaunch sends a one-time first-install event decided by FirstBehaviorChecker, then a
 * launch event that is throttled by the time kept in this instance. Link launches are reported two
 * seconds after the call.
 */
package com.alibaba.lite.flow;

import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

public class FlowMonitor {
    private final static String  AMUG_APP_LAUNCH="amug_app_launch";

    /**
     * Time in milliseconds of the last launch report; it starts at 0, so the first call always
     * reports.
     */
    private long reportAppLaunchStartTime;

    private FlowMonitor() {
    }

    private static class FlowMonitorInstance {
        private static final FlowMonitor single = new FlowMonitor();
    }

    public static FlowMonitor getInstance() {
        return FlowMonitorInstance.single;
    }

    /**
     * 进行amug的amug_app_launch打点
     */
    public void trackAppLaunch() {
        if (FirstBehaviorChecker.isFirstInstall()) {
            onAppFirstOpen();
        }
        // Launch calls within 2000 ms of the last report are dropped, e.g. calls at t and t+1500
        // send one event.
        if (System.currentTimeMillis() - reportAppLaunchStartTime > 2000) {
            final HashMap<String, String> utArgs = generateUtArgs();
            DataTrack.getInstance().customEvent(null, AMUG_APP_LAUNCH, utArgs);
            reportAppLaunchStartTime = System.currentTimeMillis();
        }
    }

    private void onAppFirstOpen() {
        DataTrack.getInstance().customEvent("", "1688fstinvoke");
    }

    public void onStartAppByLink(String url) {
       onCallingUpApplicationByLink(url);
    }

    public void onCallingUpApplicationByLink(final String url ) {
        // The runnable captures url and sends it as the url_arouse value once the delay has
        // passed.
        Handler_.getInstance(false).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 进行2s延迟上报
                HashMap<String,String> map = new HashMap<>();
                map.put("url_arouse", url);
                DataTrack.getInstance().customEvent("Page_Amug","open_app_arouse",map);
            }
        },2000);
    }

    /**
     * 生成ut参数
     */
    private HashMap<String, String> generateUtArgs() {
        final HashMap<String, String> args = new HashMap<>();
        args.put("currentTime", String.valueOf(System.currentTimeMillis()));
        return args;
    }


}
