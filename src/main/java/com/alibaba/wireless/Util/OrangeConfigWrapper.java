/*
 * Preloads cached configuration from disk into ConfigCenter, and chooses a read source per call
 * from ConfigCenter's mIsOrangeInit flag. init resolves the cache directory for the environment,
 * reads the serialized index, keeps the namespaces the caller asked for, and deserializes each
 * one's config file into ConfigCenter's config map. The getters read from OrangeConfig once the
 * flag is set, and from ConfigCenter before that. init must run first, because mTargetDir is only
 * assigned there and every file is resolved against it.
 */
package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.model.CheckDO;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.util.OrangeUtils;
import com.taobao.tao.log.TLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrangeConfigWrapper {
    private static final String TAG = "OrangeConfigWrapper";

    private static class Holder {
        private static final OrangeConfigWrapper INSTANCE = new OrangeConfigWrapper();
    }

    public static OrangeConfigWrapper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null until init runs, and left null when getTargetDir fails; init stops early in that case,
     * so no file is read.
     */
    private File mTargetDir = null;

    private void initTargetDir(int env) {
        mTargetDir = getTargetDir(env);
    }

    /**
     * Logs three reads at once, then repeats them with one more custom key after 10000 ms on the
     * main thread, so the log shows what each getter returned at both moments, possibly from
     * different sources if mIsOrangeInit has changed in between.
     */
    public void testRead() {
        String result = getConfig("load_monitor_config", "homeLoadMonitor", "");
        Map<String, String> map = getConfigs("1688_update_config");
        String custom = getCustomConfig("1688_home_recover", "");
        Log.d(TAG, "testRead: result = " + result);
        Log.d(TAG, "testRead: map = " + map);
        Log.d(TAG, "testRead: custom = " + custom);
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = getConfig("load_monitor_config", "homeLoadMonitor", "");
                Map<String, String> map = getConfigs("1688_update_config");
                String custom = getCustomConfig("1688_home_recover", "");
                String noResult = getCustomConfig("camccUrlRules:urlWList", "");
                Log.d(TAG, "testRead: postDelayed result = " + result);
                Log.d(TAG, "testRead: postDelayed map = " + map);
                Log.d(TAG, "testRead: postDelayed custom = " + custom);
                Log.d(TAG, "testRead: postDelayed noResult = " + noResult);
            }
        }, 10000);
    }

    /**
     * Each early exit leaves ConfigCenter untouched: no directory, no readable index, a null
     * request set, or no overlap between the requested and indexed names. For example, requesting
     * {a} when the index lists a and b restores only a's file.
     */
    public void init(Set<String> preloadNameSpaces, int env) {
        initTargetDir(env);
        if (mTargetDir == null) {
            Log.e(TAG, "init: targetDir is null");
            return;
        }
        Set<NameSpaceDO> allNamespaces = loadIndexCache();
        if (allNamespaces == null || preloadNameSpaces == null) {
            Log.d(TAG, "init: allNamespaces or preloadTargetSet is null");
            return;
        }
        Set<NameSpaceDO> preloadTargetSet = new HashSet<>();
        for (NameSpaceDO ns : allNamespaces) {
            // Matching is by namespace name only; requested names that are absent from the index
            // are dropped without a log entry.
            if (preloadNameSpaces.contains(ns.name)) {
                preloadTargetSet.add(ns);
            }
        }
        if (preloadTargetSet.isEmpty()) {
            Log.e(TAG, "init: preloadNameSpaces isEmpty");
            return;
        }
        loadConfigMap(preloadTargetSet);
    }

    private Set<NameSpaceDO> loadIndexCache() {
        Set<NameSpaceDO> indexSet = new HashSet<>();
        // The index is a single serialized IndexDO stored under the fixed name orange.index in the
        // environment directory.
        IndexDO indexDO = restoreObject("orange.index");
        if (indexDO == null) {
            Log.d(TAG, "loadIndexCache: indexDO is null");
            return null;
        }
        // Copied into a new HashSet, so init's filtering never touches the restored IndexDO.
        indexSet.addAll(indexDO.mergedNamespaces);
        return indexSet;
    }

    private void loadConfigMap(Set<NameSpaceDO> indexSet) {
        if (indexSet == null || indexSet.isEmpty()) {
            TLog.logw(TAG, "load config cache empty");
            return;
        }
        ConfigDO configDO;
        for (NameSpaceDO ns : indexSet) {
            configDO = restoreConfig(ns);
            if (configDO != null) {
                // Keyed by the name read from the restored ConfigDO, not by the file it came from;
                // an entry already present under that name is replaced.
                ConfigCenter.getInstance().getConfigCache().getConfigMap().put(configDO.name, configDO);
            }
        }
    }

    private ConfigDO restoreConfig(NameSpaceDO nsDO) {
        String name = nsDO.name;
        // Each namespace's config is read from a file named exactly after the namespace.
        ConfigDO configDO = restoreObject(name);
        if (configDO == null) {
            return null;
        }
        return configDO;
    }

    /**
     * Returns null when the file is missing or any read step throws, and logs the failure instead
     * of rethrowing it. Because T erases to CheckDO, an object that is not a CheckDO fails inside
     * the try and yields null, but a CheckDO of another subclass passes here and only throws
     * ClassCastException at the caller's assignment.
     */
    private <T extends CheckDO> T restoreObject(String name) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        T t = null;
        try {
            File file = new File(mTargetDir, name);
            if (!file.exists()) {
                TLog.logw(TAG, "restoreObject not exists " + name);
                return null;
            } else {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(new BufferedInputStream(fis));
                t = (T) ois.readObject();
            }
        } catch (Exception e) {
            TLog.loge(TAG, "restoreObject", e);
        } finally {
            // Closing ois also closes the buffered stream and fis beneath it; fis is closed
            // separately as well for the case where constructing the ObjectInputStream threw.
            OrangeUtils.close(ois);
            OrangeUtils.close(fis);
        }
        return t;
    }

    /**
     * 获取文件存储路径 files/orange_config/xxx
     */
    private File getTargetDir(int env) {
        File targetDir = null;
        try {
            OConstant.ENV enumEnv = OConstant.ENV.valueOf(env);
            targetDir = new File(AppUtil.getApplication().getFilesDir(), "orange_config");
            targetDir = new File(targetDir, enumEnv.getDes());
            // A plain file in the way is only logged, and its path is still returned, so the later
            // reads in restoreObject fail one file at a time; a mkdirs failure is handled the same
            // way.
            if (targetDir.exists() && targetDir.isFile()) {
                TLog.logw(TAG, "getTargetDir target dir is file, fail");
            }
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    TLog.logw(TAG, "getTargetDir mkdirs fail");
                }
            }
            TLog.logd(TAG, "getTargetDir", targetDir.getAbsolutePath());
        } catch (Throwable e) {
            Log.e(TAG, "getTargetDir fail", e);
        }
        return targetDir;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        // The flag is checked on each call, so one read can get ConfigCenter's preloaded value and
        // a later one OrangeConfig's value once the flag flips; the other two getters switch the
        // same way.
        if (ConfigCenter.getInstance().mIsOrangeInit.get()) {
            return OrangeConfig.getInstance().getConfig(groupName, key, defaultValue);
        }
        return ConfigCenter.getInstance().getConfig(groupName, key, defaultValue);
    }

    public Map<String, String> getConfigs(String groupName) {
        if (ConfigCenter.getInstance().mIsOrangeInit.get()) {
            return OrangeConfig.getInstance().getConfigs(groupName);
        }
        return ConfigCenter.getInstance().getConfigs(groupName);
    }

    public String getCustomConfig(String key, String defaultValue) {
        if (ConfigCenter.getInstance().mIsOrangeInit.get()) {
            return OrangeConfig.getInstance().getCustomConfig(key, defaultValue);
        }
        return ConfigCenter.getInstance().getCustomConfig(key, defaultValue);
    }

}
