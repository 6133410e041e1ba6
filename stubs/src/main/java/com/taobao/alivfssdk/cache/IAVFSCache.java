// Stand-in for the AliVFS SDK: key/value cache of objects and streams, with optional sub-keys (extendsKey).
package com.taobao.alivfssdk.cache;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

public interface IAVFSCache extends Closeable {
    boolean containObjectForKey(String key);
    boolean containObjectForKey(String key, String extendsKey);
    boolean containObjectForKey(String key, int policy);
    boolean containObjectForKey(String key, String extendsKey, int policy);
    void containObjectForKey(String key, OnObjectContainedCallback callback);
    void containObjectForKey(String key, String extendsKey, OnObjectContainedCallback2 callback);
    Set<String> keySet();
    List<String> extendsKeysForKey(String key);
    <T> T objectForKey(String key);
    <T> T objectForKey(String key, Class<T> objectClass);
    <T> T objectForKey(String key, String extendsKey);
    <T> T objectForKey(String key, String extendsKey, Class<T> objectClass);
    <T> T objectForKey(String key, String extendsKey, Class<T> objectClass, int policy);
    <T> T objectForKey(String key, int policy);
    <T> void objectForKey(String key, Class<T> objectClass, OnObjectGetCallback<T> callback);
    <T> void objectForKey(String key, String extendsKey, Class<T> objectClass, OnObjectGetCallback2<T> callback);
    boolean setObjectForKey(String key, Object object);
    boolean setObjectForKey(String key, String extendsKey, Object object);
    boolean setObjectForKey(String key, Object object, int policy);
    boolean setObjectForKey(String key, String extendsKey, Object object, int policy);
    void setObjectForKey(String key, Object object, OnObjectSetCallback callback);
    void setObjectForKey(String key, String extendsKey, Object object, OnObjectSetCallback2 callback);
    void setObjectForKey(String key, Object object, int policy, OnObjectSetCallback callback);
    void setObjectForKey(String key, String extendsKey, Object object, int policy, OnObjectSetCallback2 callback);
    boolean removeObjectForKey(String key);
    boolean removeObjectForKey(String key, String extendsKey);
    boolean removeObjectForKey(String key, int policy);
    boolean removeObjectForKey(String key, String extendsKey, int policy);
    void removeObjectForKey(String key, OnObjectRemoveCallback callback);
    void removeObjectForKey(String key, String extendsKey, OnObjectRemoveCallback2 callback);
    boolean removeAllObject();
    void removeAllObject(OnAllObjectRemoveCallback callback);
    InputStream inputStreamForKey(String key);
    InputStream inputStreamForKey(String key, String extendsKey);
    void inputStreamForKey(String key, OnStreamGetCallback callback);
    void inputStreamForKey(String key, String extendsKey, OnStreamGetCallback2 callback);
    boolean setStreamForKey(String key, InputStream inputStream);
    boolean setStreamForKey(String key, String extendsKey, InputStream inputStream);
    boolean setStreamForKey(String key, InputStream inputStream, int policy);
    boolean setStreamForKey(String key, String extendsKey, InputStream inputStream, int policy);
    void setStreamForKey(String key, InputStream inputStream, OnStreamSetCallback callback);
    void setStreamForKey(String key, String extendsKey, InputStream inputStream, OnStreamSetCallback2 callback);
    void setStreamForKey(String key, InputStream inputStream, int policy, OnStreamSetCallback callback);
    void setStreamForKey(String key, String extendsKey, InputStream inputStream, int policy, OnStreamSetCallback2 callback);
    long lengthForKey(String key);
    long lengthForKey(String key, String extendsKey);
    void clearMemCache();

    interface OnObjectContainedCallback { void onObjectContainedCallback(String key, boolean contained); }
    interface OnObjectContainedCallback2 { void onObjectContainedCallback(String key, String extendsKey, boolean contained); }
    interface OnObjectGetCallback<T> { void onObjectGetCallback(String key, T object); }
    interface OnObjectGetCallback2<T> { void onObjectGetCallback(String key, String extendsKey, T object); }
    interface OnObjectSetCallback { void onObjectSetCallback(String key, boolean success); }
    interface OnObjectSetCallback2 { void onObjectSetCallback(String key, String extendsKey, boolean success); }
    interface OnObjectRemoveCallback { void onObjectRemoveCallback(String key, boolean success); }
    interface OnObjectRemoveCallback2 { void onObjectRemoveCallback(String key, String extendsKey, boolean success); }
    interface OnAllObjectRemoveCallback { void onAllObjectRemoveCallback(boolean success); }
    interface OnStreamGetCallback { void onStreamGetCallback(String key, InputStream stream); }
    interface OnStreamGetCallback2 { void onStreamGetCallback(String key, String extendsKey, InputStream stream); }
    interface OnStreamSetCallback { void onStreamSetCallback(String key, boolean success); }
    interface OnStreamSetCallback2 { void onStreamSetCallback(String key, String extendsKey, boolean success); }
}
