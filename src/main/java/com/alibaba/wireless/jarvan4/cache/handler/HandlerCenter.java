/*
 * Process-wide registry mapping scene names to handlers in a HashMap. A later register call for
 * the same name replaces the earlier handler, and an unknown name gives null.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerCenter {
    private static final HandlerCenter mInstance = new HandlerCenter();
    private HandlerCenter() {
        mHandlers=new HashMap<>();
    }

    public static HandlerCenter getInstance() {
        return mInstance;
    }

    private Map<String,AbstractHandler> mHandlers;

    public void register(String sceneName, AbstractHandler handler){
        mHandlers.put(sceneName, handler);
    }

    public AbstractHandler getHandler(String sceneName){
        return mHandlers.get(sceneName);
    }
}
