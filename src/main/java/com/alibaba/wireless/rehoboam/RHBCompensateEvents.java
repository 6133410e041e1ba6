/*
 * Collects event records in one static list shared through a single instance. Each put copies the
 * given map and adds the scene and argument under fixed keys. getStoreEvents hands out that live
 * list, and clearEvents empties it.
 */
package com.alibaba.wireless.rehoboam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RHBCompensateEvents {
    private static RHBCompensateEvents instance = new RHBCompensateEvents();
    private static ArrayList<Map<String, Object>> storeEvents = new ArrayList<>();

    public static RHBCompensateEvents getInstance() {
        return instance;
    }

    public void putItem(String sceneName, String args1, Map<String, String> map) {
        Map<String, Object> putMap = new HashMap<>();
        putMap.putAll(map);
        putMap.put("unifySceneName", sceneName);
        putMap.put("unifyArg1Name", args1);
        RHBCompensateEvents.storeEvents.add(putMap);
    }

    public ArrayList<Map<String, Object>> getStoreEvents() {
        return RHBCompensateEvents.storeEvents;
    }

    public void clearEvents() {
        RHBCompensateEvents.storeEvents.clear();
        // The old list was emptied first, so a list returned earlier by getStoreEvents ends up
        // empty and is no longer the one that receives new events.
        RHBCompensateEvents.storeEvents = new ArrayList<>();
    }
}
