package com.alibaba.wireless.sharelibrary;

import com.alibaba.fastjson.JSONObject;

/**
 * A service that a bundle puts into {@link ApplicationBundleContext}. A bundle asked for before it
 * was added is set up with the asker's params once it is added: {@link #preInit} at once, then
 * {@link #init} on the main thread.
 */
public interface IBundleBase {

    void preInit(JSONObject params);

    void init();
}
