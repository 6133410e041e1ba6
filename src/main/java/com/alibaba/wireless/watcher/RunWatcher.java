/*
 * Measures wall and thread CPU time of named code sections between enter and exit, per thread,
 * while profiling is on and launch is not finished. Each finished section is added to a map keyed
 * first by thread and then by section name, so repeated runs are summed. A page listener
 * registered in the static block writes the whole map to a file once launch completes.
 */
package com.alibaba.wireless.watcher;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.taobao.application.common.IPageListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class RunWatcher {

    private static final String TAG = "Escape.thread";
    private static final String FILE_NAME = "runnable_time_info";
    /**
     * Each thread reuses one TimeInfo, so only one section can be open per thread; a nested enter
     * overwrites the outer one.
     */
    private static final ThreadLocal<TimeInfo> tTimeInfo = new ThreadLocal<TimeInfo>() {
        @Override
        protected TimeInfo initialValue() {
            return new TimeInfo();
        }
    };
    /**
     * The outer key is "threadName:threadId". Each inner map is filled only by the thread its key
     * names.
     */
    private static final Map<String, Map<String, TimeInfo>> timeInfos = new ConcurrentHashMap<>();


    public static void enter(String name) {
        if (!ApmWatcher.isLaunched && Global.isProfEnable()) {
            tTimeInfo.get().enter(name);
        }
    }

    public static void exit(String name) {
        if (!ApmWatcher.isLaunched && Global.isProfEnable()) {
            TimeInfo info = tTimeInfo.get();
            // A name that does not match the open section is ignored, so mismatched or repeated
            // exits record nothing.
            if (!TextUtils.isEmpty(info.name) && info.name.equals(name)) {
                info.updateTime();
                // A copy is stored because the thread-local object is reused by the next enter.
                addToTimeInfos(new TimeInfo(info));
                // Clearing the name closes the section, so a second exit with the same name is
                // ignored.
                info.name = null; // exit
            }
        }
    }

    private static void addToTimeInfos(TimeInfo info) {
        // 记录线程信息
        Thread currentThread = Thread.currentThread();
        String key = currentThread.getName() + ":" + currentThread.getId();
        Map<String, TimeInfo> timeInfoMap = timeInfos.get(key);
        if (timeInfoMap == null) {
            timeInfoMap = new HashMap<>();
            timeInfos.put(key, timeInfoMap);
        }
        TimeInfo copy = timeInfoMap.get(info.name);
        // The first record keeps its status and priority; later runs only add times. Example: runs
        // of 250 ms and 100 ms give wallTime 350 and count 2.
        if (copy == null) {
            // 只保存第一次的状态
            timeInfoMap.put(info.name, info);
        } else {
            copy.plus(info);
        }
    }

    static {
        ApmWatcher.addPageListener(new IPageListener() {
            @Override
            public void onPageChanged(String page, int state, long timestamp) {
                // isLaunched is already true during the status-3 broadcast. The listener
                // unsubscribes and saves once, and enter and exit stop recording from then on.
                if (ApmWatcher.isLaunched) {
                    ApmWatcher.removePageListener(this);
                    if (Global.isProfEnable()) {
                        AliThreadPool.runInBackground(() -> FileUtils.saveAsFile(timeInfos, FILE_NAME));
                    }
                }
            }
        });
    }

    /**
     * One section's measurement. Equality and hash use only the name.
     */
    public static class TimeInfo  {

        public int count = 1;
        public String name;
        public String status;
        public long wallTime;
        public long cpuTime;
        public int priority;

        public TimeInfo() {
        }

        public TimeInfo(TimeInfo copy) {
            this.name = copy.name;
            this.status = copy.status;
            this.wallTime = copy.wallTime;
            this.cpuTime = copy.cpuTime;
            this.priority = copy.priority;
            this.count = copy.count;
        }

        public void enter(String name) {
            this.name = name;
            this.wallTime = SystemClock.uptimeMillis();
            // Stores start stamps; updateTime turns them into durations. The status is the launch
            // status at entry.
            this.cpuTime = SystemClock.currentThreadTimeMillis();
            this.status = ApmWatcher.getStatusStr();
            this.priority = Thread.currentThread().getPriority();
        }

        public void updateTime() {
            // Example: entered at uptime 1000 and exited at 1250, wallTime becomes 250 ms.
            this.wallTime = SystemClock.uptimeMillis() - this.wallTime;
            this.cpuTime = SystemClock.currentThreadTimeMillis() - this.cpuTime;
        }

        public void plus(TimeInfo copy) {
            this.wallTime += copy.wallTime;
            this.cpuTime += copy.cpuTime;
            this.count ++;
        }

        @Override
        public String toString() {
            return status + "," + name + "," + wallTime + "," + cpuTime + "," + priority;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TimeInfo)) {
                return false;
            }
            return Objects.equals(name, ((TimeInfo)obj).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
