// Stand-in for Orange remote config: a local store (ConfigCenter) that answers callers' defaults and takes values code sets with setConfig/setCustomConfig, telling listeners.
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.model.ConfigDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    private static final class Entry {
        final String namespace;
        final Object listener;

        Entry(String namespace, Object listener) {
            this.namespace = namespace;
            this.listener = listener;
        }
    }

    private static final List<Entry> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<OCandidate> CANDIDATES = new CopyOnWriteArrayList<>();
    private static volatile Context sContext;
    private static volatile String sAppKey;
    private static volatile String sAppVersion;
    private static volatile int sEnv;
    private static volatile String sUserId;
    private static volatile String sAppSecret;
    private static volatile int sIndexUpdateMode;
    private static volatile List<String> sHosts = new ArrayList<>();
    private static volatile boolean sEnableDiffIndex;
    private static volatile boolean sForeground = true;

    protected OrangeConfig() {
    }

    /**
     * Only stores the arguments and sets ConfigCenter's init flag. Orange's own init goes on to
     * load configs from its servers, but nothing is fetched here, so a namespace has values only
     * after setConfig or setCustomConfig.
     */
    public void init(Context context, String appKey, String appVersion, int env) {
        sContext = context;
        sAppKey = appKey;
        sAppVersion = appVersion;
        sEnv = env;
        ConfigCenter.getInstance().mIsOrangeInit.set(true);
    }

    public void init(Context context, OConfig config) {
        if (config == null) {
            init(context, null, null, 0);
        } else {
            init(context, config.appKey, config.appVersion, config.env);
        }
    }

    public boolean isInitialized() {
        return ConfigCenter.getInstance().mIsOrangeInit.get();
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(groupName, key, defaultValue);
    }

    public Map<String, String> getConfigs(String groupName) {
        return ConfigCenter.getInstance().getConfigs(groupName);
    }

    public String getCustomConfig(String key, String defaultValue) {
        return ConfigCenter.getInstance().getCustomConfig(key, defaultValue);
    }

    /** Sets one value (null removes it) and tells the namespace's listeners. */
    public void setConfig(String namespace, String key, String value) {
        if (namespace == null || key == null) return;
        ConfigDO c = ConfigCenter.getInstance().configFor(namespace, ConfigDO.TYPE_STANDARD);
        synchronized (c) {
            if (value == null) c.content.remove(key); else c.content.put(key, value);
        }
        notifyUpdate(namespace, false);
    }

    /** Sets a custom (single text) config and tells the namespace's listeners. */
    public void setCustomConfig(String namespace, String content) {
        if (namespace == null) return;
        ConfigDO c = ConfigCenter.getInstance().configFor(namespace, ConfigDO.TYPE_CUSTOM);
        synchronized (c) {
            if (content == null) c.content.remove(ConfigDO.CUSTOM_CONTENT_KEY); else c.content.put(ConfigDO.CUSTOM_CONTENT_KEY, content);
        }
        notifyUpdate(namespace, false);
    }

    private void notifyUpdate(String namespace, boolean fromCache) {
        for (Entry e : LISTENERS) {
            if (namespace.equals(e.namespace)) deliver(e, fromCache);
        }
    }

    private void deliver(Entry e, boolean fromCache) {
        if (e.listener instanceof OConfigListener) {
            ((OConfigListener) e.listener).onConfigUpdate(e.namespace, new HashMap<>(getConfigs(e.namespace)));
        } else if (e.listener instanceof OrangeConfigListenerV1) {
            ((OrangeConfigListenerV1) e.listener).onConfigUpdate(e.namespace, fromCache);
        } else if (e.listener instanceof OrangeConfigListener) {
            ((OrangeConfigListener) e.listener).onConfigUpdate(e.namespace);
        }
    }

    private void add(String[] groupNames, Object listener, boolean deliverCached) {
        if (groupNames == null || listener == null) return;
        for (String ns : groupNames) {
            if (ns == null) continue;
            Entry e = new Entry(ns, listener);
            LISTENERS.add(e);
            if (deliverCached && ConfigCenter.getInstance().getConfigCache().getConfigMap().containsKey(ns)) {
                deliver(e, true);
            }
        }
    }

    public void registerListener(String[] groupNames, OrangeConfigListener listener) {
        add(groupNames, listener, false);
    }

    public void registerListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        add(groupNames, listener, false);
    }

    /** With useCache, a namespace that already has values is delivered at once. */
    public void registerListener(String[] groupNames, OConfigListener listener, boolean useCache) {
        add(groupNames, listener, useCache);
    }

    private void remove(String[] groupNames, Object listener) {
        if (groupNames == null) return;
        for (String ns : groupNames) {
            for (Entry e : LISTENERS) {
                if (e.namespace.equals(ns) && (listener == null || e.listener == listener)) LISTENERS.remove(e);
            }
        }
    }

    public void unregisterListener(String[] groupNames) {
        remove(groupNames, null);
    }

    public void unregisterListener(String[] groupNames, OConfigListener listener) {
        remove(groupNames, listener);
    }

    public void unregisterListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        remove(groupNames, listener);
    }

    public void unregisterListener(String[] groupNames, OrangeConfigListener listener) {
        remove(groupNames, listener);
    }

    /** No server here: nothing new can arrive. */
    public void forceCheckUpdate() {
    }

    public void setUserId(String id) { sUserId = id; }
    public String getUserId() { return sUserId; }
    /**
     * Candidates are only kept in a list. No config here is matched against them, as Orange does
     * with its conditions.
     */
    public void addCandidate(OCandidate candidate) { if (candidate != null) CANDIDATES.add(candidate); }
    public List<OCandidate> getCandidates() { return new ArrayList<>(CANDIDATES); }
    public void enterForeground() { sForeground = true; }
    public void enterBackground() { sForeground = false; }
    public boolean isForeground() { return sForeground; }
    /**
     * The app secret, index update mode, hosts and diff-index flag are stored but never read,
     * because this stub sends no requests they could shape.
     */
    public void setAppSecret(String appSecret) { sAppSecret = appSecret; }
    public void setIndexUpdateMode(int mode) { sIndexUpdateMode = mode; }
    public void setHosts(List<String> hosts) { sHosts = hosts == null ? new ArrayList<>() : new ArrayList<>(hosts); }
    public void setEnableDiffIndex(boolean enable) { sEnableDiffIndex = enable; }
    public String getAppKey() { return sAppKey; }
    public String getAppVersion() { return sAppVersion; }
    public int getEnv() { return sEnv; }
    public Context getContext() { return sContext; }
}
