/*
 * Holds the process-wide boost switches as static fields and persists their source values in a
 * properties file in the app's files directory. loadLocalConfig must run first: it reads the file
 * into the shared Properties and sets the fields, and until then every getter returns its default
 * of false or 0. Updates from the remote config listener and the delayed A/B lookup only merge
 * into the Properties and rewrite the file, so the fields change on the next loadLocalConfig.
 * disableHomeProxy is the one path that also changes a field at once. Most getters also require
 * the master enableBoost switch.
 */
package com.alibaba.wireless.performance.boost;

import android.content.Context;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PerformanceConfig {
    private static final String MEM_BOOST_CONFIG_NAMESPACE = "1688_android_mem_boost_config";
    private static final String LAUNCH_BOOST_CONFIG_NAMESPACE = "1688_android_launch_boost_config";
    private static final String LocalConfigFileName = "performance_config.properties";
    /**
     * Shared by load and save: it keeps every key read from the file, so saveConfig can rewrite
     * the file without dropping keys it was not given.
     */
    private static final Properties configProperties = new Properties();
    private static final String AB_COMPONENT = "AB_";
    private static final String AB_MODULE = "202403071752_19";
    private static long threadStackSize;
    /**
     * Replaced on load rather than changed in place; the list from Arrays.asList is fixed-size.
     */
    private static List<String> threadBoostBlackList = new ArrayList<>();
    private static boolean homeProxyFailed = false;
    private static boolean enableBoost = false;
    private static boolean isThreadBoostEnable = false;
    private static boolean useHomeProxy = false;
    private static boolean realUseHomeProxy = false;
    private static boolean enableRenderThreadBindCore = false;
    private static boolean enableMainThreadBindCore = false;
    private static boolean enableCpuFreqBoost = false;
    private static boolean enablePreInflateHomeLayout = false;
    private static boolean enablePreInflateV10Layout = false;
    private static boolean enableCrashSDKUseNewConfigFile = false;
    private static boolean enableMemLeakFix = false;

    public static boolean isBoostEnable() {
        return enableBoost;
    }

    public static boolean isCpuBoostEnable() {
        return enableBoost && enableCpuFreqBoost;
    }

    public static boolean isMainThreadBindCoreEnable() {
        return enableBoost && enableMainThreadBindCore;
    }

    public static boolean isRenderThreadBindCoreEnable() {
        return enableBoost && enableRenderThreadBindCore;
    }

    public static boolean isHomeProxyFailed() {
        return homeProxyFailed;
    }

    public static boolean isRealUseHomeProxyEnable() {
        return realUseHomeProxy;
    }

    /**
     * Held only in memory: it is not written to the file and not combined with enableBoost.
     */
    public static void setRealUseHomeProxyEnable(boolean enable) {
        realUseHomeProxy = enable;
    }

    /**
     * Home proxy needs the master switch and the use flag, and it turns off once a failure is
     * recorded; e.g. enable_boost, use_home_proxy and home_proxy_failed all true yields false.
     */
    public static boolean isUseHomeProxyEnable() {
        return enableBoost && useHomeProxy && !homeProxyFailed;
    }

    public static boolean isPreInflateHomeLayoutEnable() {
        return enableBoost && enablePreInflateHomeLayout;
    }

    public static boolean isPreInflateV10LayoutEnable() {
        return enableBoost && enablePreInflateV10Layout;
    }

    public static boolean isCrashSDKUseNewConfigFileEnable() {
        return enableBoost && enableCrashSDKUseNewConfigFile;
    }

    /**
     * Takes effect in memory at once and is saved as home_proxy_failed=true, so the next load
     * keeps the proxy off as well.
     */
    public static void disableHomeProxy() {
        homeProxyFailed = true;
        Map<String, String> configs = new HashMap<>();
        configs.put("home_proxy_failed", String.valueOf(homeProxyFailed));
        saveConfig(configs);
    }

    public static boolean isThreadBoostEnable() {
        return enableBoost && isThreadBoostEnable;
    }

    /**
     * Exact match against the semicolon-separated thread_boost_black_list entries; e.g. "a;b"
     * matches "a" and "b" but not "a;b".
     */
    public static boolean isInThreadsBoostBlackList(String packageName) {
        return enableBoost && threadBoostBlackList.contains(packageName);
    }

    public static boolean isMemLeakFixEnable() {
        return enableBoost && enableMemLeakFix;
    }

    public static long getThreadStackSize() {
        return threadStackSize;
    }

    public static void listenConfigChange() {
        // Both namespaces write into the same Properties, so a key present in both keeps whichever
        // update arrived last.
        OrangeConfig.getInstance().registerListener(new String[]{MEM_BOOST_CONFIG_NAMESPACE, LAUNCH_BOOST_CONFIG_NAMESPACE},
                new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> configs) {
                        // The callback's map is replaced by the full current namespace config, so
                        // every key in that namespace is saved, not only the changed ones.
                        configs = OrangeConfig.getInstance().getConfigs(namespace);
                        saveConfig(configs);
                    }
                }, false);
        // After 6000 ms the A/B group is registered and read back; when it is found, its
        // enable_boost value, defaulting to "false", is saved for the next load.
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Valve.put(new ParamGroup(AB_COMPONENT, AB_MODULE));
                ParamGroup newGroup = (ParamGroup) Valve.get(AB_COMPONENT, AB_MODULE);
                if (newGroup != null) {
                    Map<String, String> configs = new HashMap<>();
                    configs.put("enable_boost", newGroup.getValueAsString("enable_boost", "false"));
                    saveConfig(configs);
                }
            }
        }, 6000L);
    }

    private static void saveConfig(Map<String, String> configs) {
        // Merging into the shared Properties before storing means the written file holds the union
        // of loaded and saved keys, with newer values winning.
        configProperties.putAll(configs);
        File dataDir = AppUtil.getApplication().getFilesDir();
        File configPropertiesFile = new File(dataDir, LocalConfigFileName);
        try (FileOutputStream f = new FileOutputStream(configPropertiesFile)) {
            // The file is rewritten whole each time; on an IOException the in-memory Properties
            // are still updated and only the write is lost.
            configProperties.store(f, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadLocalConfig(Context context) {
        try {
            File file = new File(context.getFilesDir(), LocalConfigFileName);
            // With no file nothing is loaded and every flag keeps its default, so boosting stays
            // off.
            if (!file.exists()) {
                return;
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                configProperties.load(fis);
            }
            // Only the exact lowercase string "true" turns a switch on; any other value, including
            // "TRUE", leaves it off.
            enableBoost = "true".equals(configProperties.getProperty("enable_boost", "false"));
            // When the master switch is off the other keys are not read, so threadStackSize stays
            // 0 and homeProxyFailed stays false.
            if (enableBoost) {
                // A non-numeric thread_stack_size throws NumberFormatException, caught below,
                // which leaves enableBoost true but skips every field after this line.
                threadStackSize = Long.parseLong(configProperties.getProperty("thread_stack_size", "0"));
                threadBoostBlackList = Arrays.asList(configProperties.getProperty("thread_boost_black_list", "").split(";"));
                isThreadBoostEnable = "true".equals(configProperties.getProperty("thread_boost", "false"));
                useHomeProxy = "true".equals(configProperties.getProperty("use_home_proxy", "false"));
                homeProxyFailed = "true".equals(configProperties.getProperty("home_proxy_failed", "false"));
                enableRenderThreadBindCore = "true".equals(configProperties.getProperty("render_thread_bind_core", "false"));
                enableMainThreadBindCore = "true".equals(configProperties.getProperty("main_thread_bind_core", "false"));
                enableCpuFreqBoost = "true".equals(configProperties.getProperty("cpu_freq_boost", "false"));
                enablePreInflateHomeLayout = "true".equals(configProperties.getProperty("pre_inflate_home_layout", "false"));
                enablePreInflateV10Layout = "true".equals(configProperties.getProperty("pre_inflate_v10_layout", "false"));
                enableCrashSDKUseNewConfigFile = "true".equals(configProperties.getProperty("crash_sdk_use_new_configfile", "false"));
                enableMemLeakFix = "true".equals(configProperties.getProperty("enable_mem_leak_fix", "false"));
            }
        } catch (Exception e) {
            // no-op
        }
    }
}
