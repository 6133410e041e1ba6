package com.alibaba.wireless.schedule.task;

import com.alibaba.wireless.schedule.trigger.TriggerPoint;

/** The work of a scheduled task; its name is the key the task is registered under. */
public interface ScheduleRunnable {
    void run(TriggerPoint triggerPoint);

    String getTaskName();
}
