/*
 * Runs a task for a trigger point in the way its execute type selects. Type 1 runs it on the
 * calling thread, type 2 hands it to AliThreadPool, type 3 posts it through Handler_, and type 4
 * waits for the IdleHandler and then hands it to AliThreadPool. Any other type, or a null task or
 * trigger point, runs nothing.
 */
package com.alibaba.wireless.schedule.executor;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;
import com.alibaba.wireless.util.Handler_;

public class DefaultTaskExecutor implements ITaskExecutor {
    private IdleHandler mHandler;

    public DefaultTaskExecutor() {
        mHandler = IdleHandler.getInstance();
    }

    @Override
    public void executeTask(final BaseTask task, final TriggerPoint tp) {
        if (task == null || tp == null) {
            return;
        }

        if (task.getExecuteType() == 2) {
            AliThreadPool.runNow(new Runnable() {
                @Override
                public void run() {
                    task.run(tp);
                }
            });
        } else if (task.getExecuteType() == 1) {
            task.run(tp);
        } else if (task.getExecuteType() == 3) {
            Handler_ mHandler = Handler_.getInstance();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.run(tp);
                }
            });

        } else if (task.getExecuteType() == 4) {
            mHandler.postIdle(new Runnable() {
                @Override
                public void run() {
                    AliThreadPool.runNow(new Runnable() {
                        @Override
                        public void run() {
                            task.run(tp);
                        }
                    });
                }
            });
        }

    }
}
