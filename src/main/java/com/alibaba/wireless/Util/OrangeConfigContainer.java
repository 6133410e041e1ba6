/*
 * Stands in for the library's OrangeConfig behind its own lazily created singleton, and forwards
 * each overridden call to OrangeConfig.getInstance() instead of to inherited state. The three
 * registerListener overloads wrap the caller's listener so that its callback is posted to
 * OrangeThreadPool rather than run on the thread that delivers the update. For the V1 and
 * OConfigListener kinds, each caller-to-wrapper pair is kept in a map so unregisterListener can
 * find the exact wrapper object OrangeConfig holds. Callers must therefore unregister with the
 * same listener instance they registered.
 */
package com.alibaba.wireless.util;

import android.content.Context;

import com.taobao.orange.OCandidate;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrangeConfigContainer extends OrangeConfig {

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation makes that construction thread-safe and one-time.
     */
    private static class Holder {
        private static final OrangeConfigContainer INSTANCE = new OrangeConfigContainer();
    }

    public static OrangeConfigContainer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keyed by the caller's listener, with the wrapper handed to OrangeConfig as the value.
     * ConcurrentHashMap rejects null, so registering a null listener throws before anything
     * reaches OrangeConfig.
     */
    private final Map<OConfigListener, OConfigListener> mOConfigListenerMap = new ConcurrentHashMap<>();

    /**
     * Uses the same caller-to-wrapper mapping as mOConfigListenerMap, for the listener kind that
     * also receives the from-cache flag.
     */
    private final Map<OrangeConfigListenerV1, OrangeConfigListenerV1> mOrangeConfigListenerV1Map = new ConcurrentHashMap<>();

    @Override
    public void init(Context context, OConfig config) {
        // Like the other overrides, this forwards to the library's own instance rather than to
        // super.
        OrangeConfig.getInstance().init(context, config);
    }

    @Override
    public String getConfig(String groupName, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(groupName, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        return OrangeConfig.getInstance().getConfigs(groupName);
    }

    @Override
    public String getCustomConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getCustomConfig(key, defaultValue);
    }

    @Override
    public void registerListener(String[] groupNames, final OrangeConfigListener orangeConfigListener) {
        // This wrapper is not stored in any map, so nothing links the caller's listener back to
        // it.
        OrangeConfigListener orangeConfigListener1 = new OrangeConfigListener() {
            @Override
            public void onConfigUpdate(final String group) {
                // Each update becomes a separate pool task. When the pool has more than one
                // thread, two updates can reach the listener concurrently or out of order, and
                // always on a pool thread.
                OrangeThreadPool.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        orangeConfigListener.onConfigUpdate(group);
                    }
                });
            }
        };
        OrangeConfig.getInstance().registerListener(groupNames, orangeConfigListener1);
    }

    @Override
    public void registerListener(String[] groupNames, final OrangeConfigListenerV1 orangeConfigListenerV1) {
        OrangeConfigListenerV1 orangeConfigListenerV11 = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(final String group, final boolean isFromCache) {
                OrangeThreadPool.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        orangeConfigListenerV1.onConfigUpdate(group, isFromCache);
                    }
                });
            }
        };
        // Registering the same listener again replaces the stored wrapper, which leaves the
        // earlier wrapper registered with OrangeConfig but no longer reachable from the map.
        mOrangeConfigListenerV1Map.put(orangeConfigListenerV1, orangeConfigListenerV11);
        OrangeConfig.getInstance().registerListener(groupNames, orangeConfigListenerV11);
    }

    @Override
    public void registerListener(String[] groupNames, final OConfigListener oConfigListener, boolean useCache) {
        OConfigListener wrapper = new OConfigListener() {
            @Override
            public void onConfigUpdate(final String namespace, final Map<String, String> oConfig) {
                OrangeThreadPool.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        oConfigListener.onConfigUpdate(namespace, oConfig);
                    }
                });
            }
        };
        // useCache is passed through unchanged; the wrapper changes only the thread the callback
        // runs on.
        mOConfigListenerMap.put(oConfigListener, wrapper);
        OrangeConfig.getInstance().registerListener(groupNames, wrapper, useCache);
    }

    @Override
    public void unregisterListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        // Because the entry is removed first, a second unregister for the same listener finds
        // nothing and does not reach OrangeConfig; a listener never registered through this class
        // is ignored in the same way.
        OrangeConfigListenerV1 wrapper = mOrangeConfigListenerV1Map.remove(listener);
        if (wrapper != null) {
            OrangeConfig.getInstance().unregisterListener(groupNames, wrapper);
        }
    }

    @Override
    public void unregisterListener(String[] groupNames, final OConfigListener listener) {
        OConfigListener wrapper = mOConfigListenerMap.remove(listener);
        if (wrapper != null) {
            OrangeConfig.getInstance().unregisterListener(groupNames, wrapper);
        }
    }

    @Override
    public void unregisterListener(String[] groupNames) {
        // Passes straight through without touching either map, so wrappers recorded for these
        // groups remain in the maps.
        OrangeConfig.getInstance().unregisterListener(groupNames);
    }

    @Override
    public void forceCheckUpdate() {
        OrangeConfig.getInstance().forceCheckUpdate();
    }

    @Override
    public void setUserId(String id) {
        OrangeConfig.getInstance().setUserId(id);
    }

    @Override
    public void addCandidate(OCandidate candidate) {
        OrangeConfig.getInstance().addCandidate(candidate);
    }

    @Override
    public void enterForeground() {
        OrangeConfig.getInstance().enterForeground();
    }

    @Override
    public void enterBackground() {
        OrangeConfig.getInstance().enterBackground();
    }

    @Override
    public void setAppSecret(String appSecret) {
        OrangeConfig.getInstance().setAppSecret(appSecret);
    }

    @Override
    public void setIndexUpdateMode(int mode) {
        OrangeConfig.getInstance().setIndexUpdateMode(mode);
    }

    @Override
    public void setHosts(List<String> hosts) {
        OrangeConfig.getInstance().setHosts(hosts);
    }

    @Override
    public void setEnableDiffIndex(boolean enableDiffIndex) {
        OrangeConfig.getInstance().setEnableDiffIndex(enableDiffIndex);
    }

}
