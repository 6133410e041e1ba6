package com.alibaba.wireless;

import java.util.HashMap;

/**
 * What an app supplies to {@link com.alibaba.wireless.util.AliConfig}: its environment (online,
 * pre-release or test), keys, resources, device identities and a small key/content cache.
 */
public interface AliConfigDelegate {

    boolean isOnline();

    int getENV_KEY();

    boolean isOpenEnivChanged();

    void setOpenEnivChanged(boolean openEnivChanged);

    void changeEnv(int env);

    String getAppKey();

    String getString(int id);

    int getInteger(int id);

    String getTTID();

    String getOsImei();

    String getOsImsi();

    String getPhoneType();

    HashMap<String, String> parseUrlParams(String url);

    void putCacheKeyContent(String key, String content);

    String getCacheKeyContent(String key);
}
