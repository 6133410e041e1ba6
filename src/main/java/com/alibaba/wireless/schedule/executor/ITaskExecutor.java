package com.alibaba.wireless.schedule.executor;

import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;

/** Runs a matched task on the thread its execute type asks for. */
public interface ITaskExecutor {
    void executeTask(BaseTask task, TriggerPoint tp);
}
