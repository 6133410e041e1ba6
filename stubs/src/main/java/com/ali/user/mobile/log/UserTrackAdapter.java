// Stand-in for the login UI SDK: its tracking calls, kept in memory and written to android.util.Log.
package com.ali.user.mobile.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserTrackAdapter {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void sendUT(String page, String event) {
        sendUT(page, event, null, null);
    }

    public static void sendUT(String page, String event, String arg1, Map<String, String> properties) {
        String line = page + "|" + event + "|" + arg1 + "|" + properties;
        EVENTS.add(line);
        android.util.Log.d("UserTrackAdapter", line);
    }

    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
