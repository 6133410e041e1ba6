/*
 * Holds deferred tasks in three single-slot queues chosen by an integer queue type (0, 1 or 2),
 * and offer and poll send each call to the queue for that type. A type outside 0 to 2 makes offer
 * return false and poll return null.
 */
package com.alibaba.wireless.yasuo.launcher.impl;

import com.taobao.android.job.core.TaskDeffer;
import com.taobao.android.job.core.task.Task;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class LauncherDeffer<T, R> implements TaskDeffer<T, R> {

    /**
     * Capacity one: a second offer to a queue that already holds a task returns false until poll
     * takes the task out.
     */
    private final Queue<Task<T, R>> defferQueueNormal = new LinkedBlockingDeque<>(1);
    private final Queue<Task<T, R>> defferQueueRelying = new LinkedBlockingDeque<>(1);
    private final Queue<Task<T, R>> defferQueueWaiting = new LinkedBlockingDeque<>(1);

    @Override
    public boolean offer(Task<T, R> task, int queueType) {
        if (queueType == 0) {
            return defferQueueNormal.offer(task);
        } else if (queueType == 1) {
            return defferQueueRelying.offer(task);
        } else if (queueType == 2) {
            return defferQueueWaiting.offer(task);
        } else {
            return false;
        }
    }

    @Override
    public Task<T, R> poll(int queueType) {
        if (queueType == 0) {
            return defferQueueNormal.poll();
        } else if (queueType == 1) {
            return defferQueueRelying.poll();
        } else if (queueType == 2) {
            return defferQueueWaiting.poll();
        } else {
            return null;
        }
    }
}
