package com.alibaba.wireless.detail_ng.performance;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records critical errors of the detail page (missing context, bottom-bar fallback, mtop errors):
 * logged and kept in memory (the latest 50) so they can be read back.
 */
public final class ODCriticalTrackHelper {
    private static final String TAG = "ODCriticalTrack";
    private static final int MAX_RECORDS = 50;

    /** One recorded error: its name and arguments. */
    public static final class Record {
        public final String name;
        public final Map<String, String> args;
        public final long time;

        Record(String name, Map<String, String> args) {
            this.name = name;
            this.args = args;
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Record> sRecords = new ArrayList<>();

    private ODCriticalTrackHelper() {
    }

    public static void e(String name, Map<String, String> args) {
        Map<String, String> copy = args == null ? new HashMap<>() : new HashMap<>(args);
        synchronized (sRecords) {
            sRecords.add(new Record(name, copy));
            if (sRecords.size() > MAX_RECORDS) {
                sRecords.remove(0);
            }
        }
        Log.e(TAG, name + " " + copy);
    }

    public static void trackODMtopError(Map<String, String> errorMap) {
        e("od_mtop_error", errorMap);
    }

    public static List<Record> getRecords() {
        synchronized (sRecords) {
            return Collections.unmodifiableList(new ArrayList<>(sRecords));
        }
    }
}
