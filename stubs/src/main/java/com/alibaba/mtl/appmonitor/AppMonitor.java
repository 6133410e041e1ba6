// Stand-in for AppMonitor: keeps registrations and every commit (alarm, counter, stat) in memory and in android.util.Log.
package com.alibaba.mtl.appmonitor;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commits are kept in memory and logged rather than uploaded as in the real AppMonitor, and none
 * is checked against registrations or measure ranges here.
 */
public class AppMonitor {
    private static final String TAG = "AppMonitor";
    private static final int MAX_RECORDS = 2000;

    /** One commit. type is "alarm_success", "alarm_fail", "counter" or "stat". */
    public static final class Record {
        public final String type;
        public final String module;
        public final String monitorPoint;
        public final String arg;
        public final String errorCode;
        public final String errorMsg;
        public final double value;
        public final DimensionValueSet dimensions;
        public final MeasureValueSet measures;

        Record(String type, String module, String monitorPoint, String arg, String errorCode, String errorMsg,
               double value, DimensionValueSet dimensions, MeasureValueSet measures) {
            this.type = type;
            this.module = module;
            this.monitorPoint = monitorPoint;
            this.arg = arg;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.value = value;
            this.dimensions = dimensions;
            this.measures = measures;
        }

        @Override
        public String toString() {
            return type + " " + module + "/" + monitorPoint + " arg=" + arg + " code=" + errorCode + " msg=" + errorMsg
                    + " value=" + value + " dims=" + dimensions + " measures=" + measures;
        }
    }

    /** A registered monitor point. */
    public static final class Registration {
        public final MeasureSet measures;
        public final DimensionSet dimensions;

        Registration(MeasureSet measures, DimensionSet dimensions) {
            this.measures = measures;
            this.dimensions = dimensions;
        }
    }

    private static final List<Record> RECORDS = new ArrayList<>();
    private static final Map<String, Registration> REGISTRATIONS = new ConcurrentHashMap<>();

    /**
     * Returns a copy of the kept commits for inspection; the real AppMonitor has no such
     * read-back.
     */
    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    public static void clearRecords() {
        synchronized (RECORDS) {
            RECORDS.clear();
        }
    }

    public static Registration getRegistration(String module, String monitorPoint) {
        return REGISTRATIONS.get(module + "/" + monitorPoint);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        if (module == null || monitorPoint == null) return;
        REGISTRATIONS.put(module + "/" + monitorPoint, new Registration(
                measures == null ? MeasureSet.create() : measures, dimensions == null ? DimensionSet.create() : dimensions));
    }

    static void add(Record r) {
        synchronized (RECORDS) {
            // Once 2000 records are held, the oldest is dropped before each new one is added, so
            // only the latest 2000 commits survive.
            if (RECORDS.size() >= MAX_RECORDS) RECORDS.remove(0);
            RECORDS.add(r);
        }
        Log.d(TAG, r.toString());
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            commitSuccess(module, monitorPoint, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            add(new Record("alarm_success", module, monitorPoint, arg, null, null, 0, null, null));
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commitFail(module, monitorPoint, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            add(new Record("alarm_fail", module, monitorPoint, arg, errorCode, errorMsg, 0, null, null));
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, double value) {
            commit(module, monitorPoint, null, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            add(new Record("counter", module, monitorPoint, arg, null, null, value, null, null));
        }
    }

    public static class Stat {
        private static final Map<String, Long> BEGINS = new ConcurrentHashMap<>();

        public static void commit(String module, String monitorPoint, double value) {
            add(new Record("stat", module, monitorPoint, null, null, null, value, null, null));
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            add(new Record("stat", module, monitorPoint, null, null, null, 0,
                    dimensions == null ? DimensionValueSet.create() : dimensions,
                    measures == null ? MeasureValueSet.create() : measures));
        }

        /** Starts timing a measure; end() commits the elapsed milliseconds. */
        public static void begin(String module, String monitorPoint, String measureName) {
            BEGINS.put(module + "/" + monitorPoint + "/" + measureName, SystemClock.elapsedRealtime());
        }

        public static void end(String module, String monitorPoint, String measureName) {
            Long start = BEGINS.remove(module + "/" + monitorPoint + "/" + measureName);
            if (start == null) return;
            MeasureValueSet m = MeasureValueSet.create().setValue(measureName, SystemClock.elapsedRealtime() - start);
            commit(module, monitorPoint, DimensionValueSet.create(), m);
        }
    }
}
