/*
 * Each report is stored as a map of page name, type name, optional arg and data in a shared list
 * that keeps only the newest MAX_KEPT entries. It is then forwarded to BehaviorManager, with the
 * enum name as the trigger name and the data plus arg as the trigger payload. getReports returns a
 * copy taken under the list's lock.
 */
package com.alibaba.wireless.rhbinterface.report;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.rhbinterface.behavior.BehaviorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports a user action on a page to the behaviour engine, which fires the triggers registered
 * for that page and event type. The last {@link #MAX_KEPT} reports are kept for inspection.
 */
public class UserActionReportHelper {
    public static final int MAX_KEPT = 100;
    private static final List<Map<String, Object>> sReports = new ArrayList<>();

    public static void report(String pageName, EventType type, JSONObject data) {
        report(pageName, type, null, data);
    }

    public static void report(String pageName, EventType type, String arg, JSONObject data) {
        if (type == null) {
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("pageName", pageName);
        record.put("type", type.name());
        if (arg != null) {
            record.put("arg", arg);
        }
        if (data != null) {
            record.put("data", data);
        }
        synchronized (sReports) {
            sReports.add(record);
            // Dropping the head removes the oldest report: the 101st add leaves entries 2 to 101,
            // so the size stays at 100.
            if (sReports.size() > MAX_KEPT) {
                sReports.remove(0);
            }
        }
        Map<String, Object> triggerData = new HashMap<>();
        if (data != null) {
            // The payload is a flat copy of data's entries. If data also holds an "arg" key, it is
            // overwritten by arg below.
            triggerData.putAll(data);
        }
        if (arg != null) {
            triggerData.put("arg", arg);
        }
        // Runs outside the sReports lock, so trigger callbacks run on the reporting thread without
        // holding the list.
        BehaviorManager.getInstance().onBehavior(pageName, type.name(), triggerData);
    }

    public static List<Map<String, Object>> getReports() {
        synchronized (sReports) {
            return new ArrayList<>(sReports);
        }
    }
}
