/*
 * Captures one tracked click as a timestamped list of values picked by a matcher list, then
 * renders them as a colon-joined string. Each matcher name selects arg1, arg2 or arg3, or a
 * non-empty entry from the args map, or else the name itself. A stored "diffTime" is replaced at
 * render time by the elapsed time.
 */
package com.alibaba.wireless.cybertron.dai;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAIItem {
    private final long timestamp;
    private final List<String> datum = new ArrayList<>();

    /**
     * The timestamp is compared in toString(long) against the caller's clock, and the session unit
     * passes seconds for both.
     */
    public DAIItem(long timestamp, String[] matcher, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.timestamp = timestamp;
        for (String temp : matcher) {
            if ("arg1".equals(temp)) {
                datum.add(arg1);
            } else if ("arg2".equals(temp)) {
                datum.add(arg2);
            } else if ("arg3".equals(temp)) {
                datum.add(arg3);
            } else {
                if (args.containsKey(temp) && !TextUtils.isEmpty(args.get(temp))) {
                    datum.add(args.get(temp));
                } else {
                    datum.add(temp);
                }
            }
        }
    }

    /**
     * Example: datum ["x","diffTime"] with a stored timestamp of 100, called with 130, gives
     * "x:30". "diffTime" reaches datum only through the fallback branch, so this happens only when
     * args held no non-empty "diffTime" value.
     */
    public String toString(long timestamp) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < datum.size(); i++) {
            s.append(i == 0 ? "" : ":");
            if ("diffTime".equals(datum.get(i))) {
                s.append(timestamp - this.timestamp);
            } else {
                s.append(datum.get(i));
            }
        }
        return s.toString();
    }

    @Override
    public String toString() {
        return "DAIItem{" +
                "timestamp=" + timestamp +
                ", datum=" + datum +
                '}';
    }
}
