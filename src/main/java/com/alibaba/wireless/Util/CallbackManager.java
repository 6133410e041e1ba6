package com.alibaba.wireless.util;

import java.util.HashMap;
import java.util.Map;

/** Callbacks left by pages under a name, for the page that has the answer to run. */
public final class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    private final Map<String, IGlobalCallback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /** A null callback removes the one held under the name. */
    public synchronized void addCallback(String name, IGlobalCallback callback) {
        if (callback == null) {
            callbacks.remove(name);
        } else {
            callbacks.put(name, callback);
        }
    }

    public synchronized IGlobalCallback getCallback(String name) {
        return callbacks.get(name);
    }
}
