/*
 * Holds the diagnosis settings as static fields with built-in defaults, which are overwritten from
 * the networkDiagnosis remote config namespace. registerConfigListener subscribes to later updates
 * and then applies the current configs once. Both paths go through onConfigsUpdate, and the
 * analyzer and manager read the results through the static getters.
 */
package com.alibaba.wireless.net.detect;

import android.text.TextUtils;

import com.alibaba.wireless.util.OrangeConfigWrapper;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

class AliNetDiagnosisConfig {
    private static final String NAMESPACE = "networkDiagnosis";
    private static final String DIAGNOSIS_ENTRY_ENABLED_KEY = "diagnosis_entrance_enable";
    private static final String MTOP_HOST_KEY = "mtop_host";
    private static final String CDN_HOST_KEY = "cdn_host";
    private static final String CDN_HOST_EXT_KEY = "cdn_host_ext";
    private static final String ACCS_HOST_KEY = "accs_host";
    private static final String PING_MAX_TIME_KEY = "ping_max_time";
    private static final String WEAK_NET_RTT_KEY = "weak_net_rtt_threshold";

    // 默认配置
    private static boolean diagnosisEntranceEnabled = true;
    private static String mtopHost = "api.example";
    private static String cdnHost = "static.example";
    private static String cdnHostExt;
    private static String accsHost;
    // ping一个host最长时长
    private static int pingMaxTime = 5;
    // 网络质量rtt弱网判定阈值
    private static double weakNetRttThreshold = 500.0;

    /**
     * The listener runs only for the networkDiagnosis namespace and re-reads the full config map
     * rather than using the map it was passed.
     */
    public static void registerConfigListener() {
        OrangeConfig.getInstance().registerListener(new String[] { NAMESPACE }, (s, map) -> {
            if (NAMESPACE.equals(s)) {
                onConfigsUpdate(OrangeConfig.getInstance().getConfigs(NAMESPACE));
            }
        }, false);
        onConfigsUpdate(OrangeConfigWrapper.getInstance().getConfigs(NAMESPACE));
    }

    /**
     * A null or empty map leaves every field unchanged. The entrance flag, hosts, ping time and
     * threshold change only when their key is present, and the hosts also need a non-empty value.
     */
    private static void onConfigsUpdate(final Map<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        if (configs.containsKey(DIAGNOSIS_ENTRY_ENABLED_KEY)) {
            // parseBoolean turns any value other than true, in any case, into false, so the
            // entrance is disabled.
            diagnosisEntranceEnabled = Boolean.parseBoolean(configs.get(DIAGNOSIS_ENTRY_ENABLED_KEY));
        }
        if (configs.containsKey(MTOP_HOST_KEY) && !TextUtils.isEmpty(configs.get(MTOP_HOST_KEY))) {
            mtopHost = configs.get(MTOP_HOST_KEY);
        }
        if (configs.containsKey(CDN_HOST_KEY) && !TextUtils.isEmpty(configs.get(CDN_HOST_KEY))) {
            cdnHost = configs.get(CDN_HOST_KEY);
        }
        if (configs.containsKey(PING_MAX_TIME_KEY)) {
            final String pingMaxTimeStr = configs.get(PING_MAX_TIME_KEY);
            // isDigitsOnly rejects signs and decimal points, so a value such as -3 or 5.5 keeps
            // the previous setting.
            if (!TextUtils.isEmpty(pingMaxTimeStr) && TextUtils.isDigitsOnly(pingMaxTimeStr)) {
                pingMaxTime = Integer.parseInt(pingMaxTimeStr);
            }
        }
        // Unlike the fields above, these two are assigned on every non-empty update, so they
        // become null whenever their key is absent.
        cdnHostExt = configs.get(CDN_HOST_EXT_KEY);
        accsHost = configs.get(ACCS_HOST_KEY);
        if (configs.containsKey(WEAK_NET_RTT_KEY)) {
            final String weakNetRttThresholdStr = configs.get(WEAK_NET_RTT_KEY);
            // The same digit check applies here, so 800 is accepted but 800.5 is ignored even
            // though parseDouble could read it.
            if (!TextUtils.isEmpty(weakNetRttThresholdStr) && TextUtils.isDigitsOnly(weakNetRttThresholdStr)) {
                weakNetRttThreshold = Double.parseDouble(weakNetRttThresholdStr);
            }
        }
    }

    public static boolean isDiagnosisEntranceEnabled() {
        return diagnosisEntranceEnabled;
    }

    public static String getMTOPHost() {
        return mtopHost;
    }

    public static String getCDNHost() {
        return cdnHost;
    }

    public static String getCDNHostExt() {
        return cdnHostExt;
    }

    public static String getACCSHost() {
        return accsHost;
    }

    public static int getPingMaxTime() {
        return pingMaxTime;
    }

    public static double getWeakNetRttThreshold() {
        return weakNetRttThreshold;
    }
}
