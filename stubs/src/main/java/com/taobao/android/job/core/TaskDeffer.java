// Stand-in for the launcher job SDK: queues that hold tasks put off for later, by queue type.
package com.taobao.android.job.core;

import com.taobao.android.job.core.task.Task;

public interface TaskDeffer<T, R> {
    boolean offer(Task<T, R> task, int queueType);

    Task<T, R> poll(int queueType);
}
