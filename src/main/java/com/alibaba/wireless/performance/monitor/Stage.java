/*
 * Records one monitoring event as a string-to-string map. Every constructor calls init, which
 * stores a wall-clock timestamp, a since-boot time (passed in, or read from
 * SystemClock.uptimeMillis), the stage and the target, plus msg only when it is non-empty. Setters
 * add further keys (id, lifecycleId, threadName, durationToLastStage) that the getters read back.
 * The data-track flag, the span info and the name are plain fields kept outside the map, and
 * toString dumps the whole map as JSON.
 */
package com.alibaba.wireless.performance.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class Stage extends HashMap<String, String> {

    /**
     * Defaults to true; only the constructors that take a boolean change it, and nothing changes
     * it after construction.
     */
    private boolean isNeedDataTrack = true;
    private SpanInfo spanInfo = null;
    private String name = "";

    public Stage(long millisecondSinceBoot, String stage, String target, String msg, boolean isNeedDataTrack) {
        init(millisecondSinceBoot, stage, target, msg);
        this.isNeedDataTrack = isNeedDataTrack;
    }

    public Stage(long millisecondSinceBoot, String stage, String target, String msg, boolean isNeedDataTrack, SpanInfo spanInfo) {
        init(millisecondSinceBoot, stage, target, msg);
        this.isNeedDataTrack = isNeedDataTrack;
        this.spanInfo = spanInfo;
    }

    public Stage(String stage, String target, String msg) {
        init(SystemClock.uptimeMillis(), stage, target, msg);
    }

    public Stage(String stage, String target, String msg, SpanInfo spanInfo) {
        init(SystemClock.uptimeMillis(), stage, target, msg);
        this.spanInfo = spanInfo;
    }

    public Stage(String stage, String target, String msg, boolean isNeedDataTrack) {
        init(SystemClock.uptimeMillis(), stage, target, msg);
        this.isNeedDataTrack = isNeedDataTrack;
    }

    public Stage(String stage, String target, String msg, boolean isNeedDataTrack, SpanInfo spanInfo) {
        init(SystemClock.uptimeMillis(), stage, target, msg);
        this.isNeedDataTrack = isNeedDataTrack;
        this.spanInfo = spanInfo;
    }


    /**
     * The timestamp is always the current wall-clock time, even when the caller supplies its own
     * since-boot value, so the two stored times can describe different moments. A null or empty
     * msg leaves the msg key absent rather than storing it.
     */
    private void init(long millisecondSinceBoot, String stage, String target, String msg) {
        put("timestamp", String.valueOf(System.currentTimeMillis()));
        put("millisecondSinceBoot", String.valueOf(millisecondSinceBoot));
        put("stage", stage);
        put("target", target);
        if (!TextUtils.isEmpty(msg)) {
            put("msg", msg);
        }
    }

    public SpanInfo getSpanInfo() {
        return spanInfo;
    }

    public void setSpanInfo(SpanInfo spanInfo) {
        this.spanInfo = spanInfo;
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setLifecycleId(String lifecycleId) {
        put("lifecycleId", lifecycleId);
    }

    public String getLifecycleId() {
        return get("lifecycleId");
    }

    public long getMillisecondSinceBoot() {
        // init always stores this key, so parsing succeeds unless a caller has overwritten it
        // through the inherited HashMap put.
        return  Long.parseLong(get("millisecondSinceBoot"));
    }

    public String getStage() {
        return get("stage");
    }

    public String getTarget() {
        return get("target");
    }

    public void setMsg(String msg) {
        put("msg", msg);
    }

    public String getThreadName() {
        return get("threadName");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThreadInfo() {
        Thread thread = Thread.currentThread();
        // Stores name@id@state, for example "main@1@RUNNABLE"; the thread asking about itself is
        // running, so the state part is RUNNABLE.
        put("threadName", thread.getName() + "@" + thread.getId() + "@" + thread.getState());
    }

    public void setDurationToLastStage(long durationToLastStage) {
        // Stored as a decimal string; the caller computes the difference, and it is not checked to
        // be non-negative.
        put("durationToLastStage", String.valueOf(durationToLastStage));
    }

    public boolean isNeedDataTrack() {
        return isNeedDataTrack;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("stage: ");
        sb.append(getStage()).append("\n")
        .append("target: ").append(getTarget()).append("\n")
        .append("all: ").append(JSON.toJSONString(this));
        return sb.toString();
    }
}
