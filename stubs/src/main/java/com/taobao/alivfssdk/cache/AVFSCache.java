// Stand-in for the AliVFS SDK: a module cache; its file cache is kept in memory (objects as given, streams as bytes), within the process.
package com.taobao.alivfssdk.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVFSCache {
    private final String moduleName;
    private AVFSCacheConfig config = AVFSCacheConfig.newDefaultConfig();
    private final MemoryCache fileCache = new MemoryCache();

    public AVFSCache(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() { return moduleName; }

    public AVFSCache moduleConfig(AVFSCacheConfig config) {
        if (config != null) this.config = config;
        return this;
    }

    public AVFSCacheConfig getConfig() { return config; }

    public IAVFSCache getFileCache() { return fileCache; }

    private static final class MemoryCache implements IAVFSCache {
        private static final String NO_SUB = "";
        private final Map<String, Map<String, Object>> store = new LinkedHashMap<>();

        private static String sub(String s) { return s == null ? NO_SUB : s; }

        private synchronized Object get(String key, String ek) {
            Map<String, Object> m = key != null ? store.get(key) : null;
            return m != null ? m.get(sub(ek)) : null;
        }

        private synchronized boolean put(String key, String ek, Object v) {
            if (key == null) return false;
            Map<String, Object> m = store.get(key);
            if (m == null) { m = new LinkedHashMap<>(); store.put(key, m); }
            m.put(sub(ek), v);
            return true;
        }

        private synchronized boolean remove(String key, String ek) {
            Map<String, Object> m = key != null ? store.get(key) : null;
            if (m == null) return false;
            boolean r;
            if (ek == null) { store.remove(key); r = true; } else { r = m.remove(ek) != null; if (m.isEmpty()) store.remove(key); }
            return r;
        }

        @SuppressWarnings("unchecked")
        private static <T> T cast(Object o, Class<T> c) {
            if (o instanceof byte[] && c != null && c != byte[].class && c != Object.class) return null;
            if (c != null && o != null && !c.isInstance(o)) return null;
            return (T) o;
        }

        private static byte[] read(InputStream in) {
            if (in == null) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        @Override public boolean containObjectForKey(String key) { return get(key, null) != null; }
        @Override public boolean containObjectForKey(String key, String ek) { return get(key, ek) != null; }
        @Override public boolean containObjectForKey(String key, int policy) { return containObjectForKey(key); }
        @Override public boolean containObjectForKey(String key, String ek, int policy) { return containObjectForKey(key, ek); }
        @Override public void containObjectForKey(String key, OnObjectContainedCallback cb) { boolean r = containObjectForKey(key); if (cb != null) cb.onObjectContainedCallback(key, r); }
        @Override public void containObjectForKey(String key, String ek, OnObjectContainedCallback2 cb) { boolean r = containObjectForKey(key, ek); if (cb != null) cb.onObjectContainedCallback(key, ek, r); }
        @Override public synchronized Set<String> keySet() { return new HashSet<>(store.keySet()); }

        @Override
        public synchronized List<String> extendsKeysForKey(String key) {
            List<String> r = new ArrayList<>();
            Map<String, Object> m = key != null ? store.get(key) : null;
            if (m != null) for (String s : m.keySet()) if (!NO_SUB.equals(s)) r.add(s);
            return r;
        }

        @Override public <T> T objectForKey(String key) { return cast(get(key, null), null); }
        @Override public <T> T objectForKey(String key, Class<T> c) { return cast(get(key, null), c); }
        @Override public <T> T objectForKey(String key, String ek) { return cast(get(key, ek), null); }
        @Override public <T> T objectForKey(String key, String ek, Class<T> c) { return cast(get(key, ek), c); }
        @Override public <T> T objectForKey(String key, String ek, Class<T> c, int policy) { return cast(get(key, ek), c); }
        @Override public <T> T objectForKey(String key, int policy) { return cast(get(key, null), null); }
        @Override public <T> void objectForKey(String key, Class<T> c, OnObjectGetCallback<T> cb) { T v = objectForKey(key, c); if (cb != null) cb.onObjectGetCallback(key, v); }
        @Override public <T> void objectForKey(String key, String ek, Class<T> c, OnObjectGetCallback2<T> cb) { T v = objectForKey(key, ek, c); if (cb != null) cb.onObjectGetCallback(key, ek, v); }
        @Override public boolean setObjectForKey(String key, Object o) { return put(key, null, o); }
        @Override public boolean setObjectForKey(String key, String ek, Object o) { return put(key, ek, o); }
        @Override public boolean setObjectForKey(String key, Object o, int policy) { return put(key, null, o); }
        @Override public boolean setObjectForKey(String key, String ek, Object o, int policy) { return put(key, ek, o); }
        @Override public void setObjectForKey(String key, Object o, OnObjectSetCallback cb) { boolean r = put(key, null, o); if (cb != null) cb.onObjectSetCallback(key, r); }
        @Override public void setObjectForKey(String key, String ek, Object o, OnObjectSetCallback2 cb) { boolean r = put(key, ek, o); if (cb != null) cb.onObjectSetCallback(key, ek, r); }
        @Override public void setObjectForKey(String key, Object o, int policy, OnObjectSetCallback cb) { setObjectForKey(key, o, cb); }
        @Override public void setObjectForKey(String key, String ek, Object o, int policy, OnObjectSetCallback2 cb) { setObjectForKey(key, ek, o, cb); }
        @Override public boolean removeObjectForKey(String key) { return remove(key, null); }
        @Override public boolean removeObjectForKey(String key, String ek) { return remove(key, ek); }
        @Override public boolean removeObjectForKey(String key, int policy) { return remove(key, null); }
        @Override public boolean removeObjectForKey(String key, String ek, int policy) { return remove(key, ek); }
        @Override public void removeObjectForKey(String key, OnObjectRemoveCallback cb) { boolean r = remove(key, null); if (cb != null) cb.onObjectRemoveCallback(key, r); }
        @Override public void removeObjectForKey(String key, String ek, OnObjectRemoveCallback2 cb) { boolean r = remove(key, ek); if (cb != null) cb.onObjectRemoveCallback(key, ek, r); }
        @Override public synchronized boolean removeAllObject() { store.clear(); return true; }
        @Override public void removeAllObject(OnAllObjectRemoveCallback cb) { boolean r = removeAllObject(); if (cb != null) cb.onAllObjectRemoveCallback(r); }

        @Override
        public InputStream inputStreamForKey(String key) { return inputStreamForKey(key, (String) null); }

        @Override
        public InputStream inputStreamForKey(String key, String ek) {
            Object v = get(key, ek);
            return v instanceof byte[] ? new ByteArrayInputStream((byte[]) v) : null;
        }

        @Override public void inputStreamForKey(String key, OnStreamGetCallback cb) { InputStream s = inputStreamForKey(key); if (cb != null) cb.onStreamGetCallback(key, s); }
        @Override public void inputStreamForKey(String key, String ek, OnStreamGetCallback2 cb) { InputStream s = inputStreamForKey(key, ek); if (cb != null) cb.onStreamGetCallback(key, ek, s); }

        @Override
        public boolean setStreamForKey(String key, String ek, InputStream in) {
            byte[] b = read(in);
            return b != null && put(key, ek, b);
        }

        @Override public boolean setStreamForKey(String key, InputStream in) { return setStreamForKey(key, (String) null, in); }
        @Override public boolean setStreamForKey(String key, InputStream in, int policy) { return setStreamForKey(key, (String) null, in); }
        @Override public boolean setStreamForKey(String key, String ek, InputStream in, int policy) { return setStreamForKey(key, ek, in); }
        @Override public void setStreamForKey(String key, InputStream in, OnStreamSetCallback cb) { boolean r = setStreamForKey(key, in); if (cb != null) cb.onStreamSetCallback(key, r); }
        @Override public void setStreamForKey(String key, String ek, InputStream in, OnStreamSetCallback2 cb) { boolean r = setStreamForKey(key, ek, in); if (cb != null) cb.onStreamSetCallback(key, ek, r); }
        @Override public void setStreamForKey(String key, InputStream in, int policy, OnStreamSetCallback cb) { setStreamForKey(key, in, cb); }
        @Override public void setStreamForKey(String key, String ek, InputStream in, int policy, OnStreamSetCallback2 cb) { setStreamForKey(key, ek, in, cb); }

        @Override
        public long lengthForKey(String key) { return lengthForKey(key, null); }

        @Override
        public long lengthForKey(String key, String ek) {
            Object v = get(key, ek);
            return v instanceof byte[] ? ((byte[]) v).length : (v != null ? -1 : 0);
        }

        @Override public void clearMemCache() { }
        @Override public void close() { }
    }
}
