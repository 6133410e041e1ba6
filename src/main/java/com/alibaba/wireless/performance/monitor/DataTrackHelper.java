/*
 * Stamps each collected Stage with a running id, the current lifecycle id and thread info, and
 * keeps stages in a list per thread name. From that history it derives the gap to the previous
 * stage on the same thread. For draw-start, visible and interactive stages it also derives the
 * offset from the matching onInit. It then logs every stage and sends the flagged ones to
 * DataTrack.
 */
package com.alibaba.wireless.performance.monitor;

import android.text.TextUtils;

import com.alibaba.wireless.ut.DataTrack;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DataTrackHelper {
    /**
     * Replaced by refreshLifecycle whenever a model is built; collect reads whatever value is
     * current.
     */
    private volatile String lifecycleId;
    /**
     * getAndAdd returns the old value, so the first stage gets id "0". The counter is shared by
     * all threads and is never reset by refreshLifecycle.
     */
    private AtomicInteger stageId = new AtomicInteger(0);
    private final Map<String, List<Stage>> multiThreadStages = new ConcurrentHashMap<>();

    private DataTrackHelper() {
    }

    private static class Holder {
        private static final DataTrackHelper INSTANCE = new DataTrackHelper();
    }

    public static DataTrackHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void refreshLifecycle() {
        // Combines the process id, this object's hash code and the current time, so models built
        // at different moments get distinct ids.
        lifecycleId = android.os.Process.myPid() + "@" + hashCode() + "@" + System.currentTimeMillis();
    }

    public void collect(Stage stage) {
        stage.setId(String.valueOf(stageId.getAndAdd(1)));
        stage.setLifecycleId(lifecycleId);
        // Thread info must be set before the thread name is used as the map key below.
        stage.setThreadInfo();

        List<Stage> stages;

        if (!multiThreadStages.containsKey(stage.getThreadName())) {
            stages = new ArrayList<>();
            multiThreadStages.put(stage.getThreadName(), stages);
        } else {
            stages = multiThreadStages.get(stage.getThreadName());
        }

        Stage lastStage = null;
        if (stages != null && stages.size() > 0) {
            lastStage = stages.get(stages.size() - 1);
        }

        // Example: the previous stage on this thread at 1200 ms since boot and this one at 1650
        // gives 450. The first stage on a thread gets no gap.
        if (lastStage != null) {
            stage.setDurationToLastStage(stage.getMillisecondSinceBoot() - lastStage.getMillisecondSinceBoot());
        }

        if (stages != null) {
            // The page offset is computed before the add, so the backward search sees only earlier
            // stages and cannot match the stage itself.
            collectPageDuration(stage, stages);
            stages.add(stage);
        }

        log(stage);
        dataTrack(stage);
    }

    private void collectPageDuration(Stage stage, List<Stage> stages) {
        String stageName = stage.getStage();
        if (TextUtils.isEmpty(stage.getTarget())) {
            return;
        }

        // Only these three page-change stages get an onInit offset; onInit itself and the other
        // stages keep their message.
        if (!"onDrawStart".equals(stageName) && !"onVisible".equals(stageName) && !"onInteractive".equals(stageName)) {
            return;
        }

        Stage initStage = null;
        for (int i = stages.size() - 1; i >= 0; i--) {
            Stage tmpStage = stages.get(i);
            // The latest onInit on this thread with the same target wins. Its offset overwrites
            // msg, e.g. 1650 - 1200 gives "450".
            if ("onInit".equals(tmpStage.getStage()) && stage.getTarget().equals(tmpStage.getTarget())) {
                initStage = tmpStage;
                break;
            }
        }

        if (initStage != null) {
            stage.setMsg(String.valueOf(stage.getMillisecondSinceBoot() - initStage.getMillisecondSinceBoot()));
        }

    }

    private void log(Stage stage) {
        TLog.logi("com.alibaba.wireless.performance", "FalcoLog", stage.toString());
    }

    private void dataTrack(Stage stage) {
        // Every stage is logged, but only stages flagged as needing data tracking are passed to
        // DataTrack.customEvent.
        if (stage.isNeedDataTrack()) {
            DataTrack.getInstance().customEvent(stage.getStage(), stage.getName(), stage);
        }
    }
}
