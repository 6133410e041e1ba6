/*
 * Forwards a named event and its string attributes to the shared DataTrack instance as a custom
 * tracking event.
 */
package com.alibaba.wireless.jarvan4.cache.utils;

import com.alibaba.wireless.ut.DataTrack;

import java.util.Map;

public class CacheReportHelper {
    public static void commitEvent(String eventName, Map<String, String> arg){
        DataTrack.getInstance().customEvent("",eventName,arg);
    }
}
