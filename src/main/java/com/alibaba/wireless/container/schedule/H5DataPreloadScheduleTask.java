/*
 * Builds a scheduler task that passes the navigation URI of type-5 trigger points to two
 * preloaders. build() pairs a ScheduleRunnable with a matcher that checks only the type, and gives
 * both to the BaseTask constructor. When the task runs, it submits the URI to
 * H5PreloadRequestManager first and then starts CommonDataPrefetchHelper's prefetch for the same
 * URI.
 */
package com.alibaba.wireless.container.schedule;

import android.net.Uri;

import com.alibaba.wireless.container.windvane.preload.CommonDataPrefetchHelper;
import com.alibaba.wireless.container.windvane.preload.H5PreloadRequestManager;
import com.alibaba.wireless.schedule.matcher.ITriggerPointMatcher;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.task.ScheduleRunnable;
import com.alibaba.wireless.schedule.trigger.NavTriggerPoint;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;

public class H5DataPreloadScheduleTask extends BaseTask {


    public H5DataPreloadScheduleTask(ScheduleRunnable runnable, ITriggerPointMatcher defaultPoint) {
        super(runnable, defaultPoint);
    }

    public static H5DataPreloadScheduleTask build() {

        final ScheduleRunnable runnable = new ScheduleRunnable() {
            @Override
            public void run(TriggerPoint triggerPoint) {
                // This cast depends on every type-5 trigger point being a NavTriggerPoint, because
                // the matcher checks only the type, not the class.
                Uri uri = ((NavTriggerPoint)triggerPoint).uri;
                // Without a URI, neither preloader is called.
                if (uri == null) {
                    return;
                }

                // 绿洲预加载
                H5PreloadRequestManager.getInstance().submitPage(uri);

                //H5统一数据预加载
                CommonDataPrefetchHelper.getInstance().startPrefetch(uri);
            }
            @Override
            public String getTaskName() {
                return "H5DataPreloadTask";
            }
        };

        final ITriggerPointMatcher matcher = new ITriggerPointMatcher() {
            @Override
            public boolean match(TriggerPoint triggerPoint) {
                // The type alone decides the match; URI content is not checked here.
                return triggerPoint.getType() == 5;
            }
        };

        return new H5DataPreloadScheduleTask(runnable, matcher);
    }
}
