package com.alibaba.wireless.behavior.listener;

import java.util.Map;

/**
 * Called when a registered behaviour trigger fires for a scene.
 */
public interface TriggerCallback {
    void trigger(String scene, String trigger, Map<String, Object> map);
}
