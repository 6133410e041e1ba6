/*
 * Builds a scheduler task that prefetches a page's HTML when a type-5 navigation trigger carries
 * the query parameter x-prefetch=true. The lambda matcher filters by type, then by a non-null URI,
 * then by that parameter. run passes the full URI string, query included, to
 * AliHTMLPrefetchHelper.
 */
package com.alibaba.wireless.container.schedule;

import android.net.Uri;

import com.alibaba.wireless.schedule.matcher.ITriggerPointMatcher;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.task.ScheduleRunnable;
import com.alibaba.wireless.schedule.trigger.NavTriggerPoint;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;
import com.alibaba.wireless.windvane.prefetch.AliHTMLPrefetchHelper;

public class H5HTMLPrefetchScheduleTask extends BaseTask {

    public H5HTMLPrefetchScheduleTask(ScheduleRunnable runnable, ITriggerPointMatcher defaultPoint) {
        super(runnable, defaultPoint);
    }

    public static H5HTMLPrefetchScheduleTask build() {

        final ScheduleRunnable runnable = new ScheduleRunnable() {
            @Override
            public void run(TriggerPoint triggerPoint) {
                // The matcher has already confirmed the type and a non-null URI; the null check is
                // repeated for direct calls to run.
                Uri uri = ((NavTriggerPoint)triggerPoint).uri;
                if (uri == null) {
                    return;
                }

                // HTML Prefetch
                AliHTMLPrefetchHelper.preloadHTMLResource(uri.toString());

            }
            @Override
            public String getTaskName() {
                return "H5HTMLPrefetchTask";
            }
        };

        final ITriggerPointMatcher matcher = (triggerPoint) -> {
            if (triggerPoint.getType() != 5) {
                return false;
            }
            Uri uri = ((NavTriggerPoint)triggerPoint).uri;
            if (uri == null) {
                return false;
            }
            // The comparison is exact and case-sensitive: "?x-prefetch=true" matches, but "TRUE",
            // "1" or a missing parameter (null) do not.
            return "true".equals(uri.getQueryParameter("x-prefetch"));
        };

        return new H5HTMLPrefetchScheduleTask(runnable, matcher);
    }
}
