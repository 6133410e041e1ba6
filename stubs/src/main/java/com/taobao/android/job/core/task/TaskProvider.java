// Stand-in for the launcher job SDK: resolves task ids to task objects.
package com.taobao.android.job.core.task;

public interface TaskProvider<T, R> {
    /** Returns the task for this id, or null when there is none. */
    Task<T, R> provideTask(T id);
}
