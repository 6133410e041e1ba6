/*
 * Builds a scheduler task that starts an Mtop data prefetch on type-2 navigation triggers. The
 * matcher has a side effect: for a NavTriggerPoint with both a URI and an Intent, it calls
 * PFMtop.setPrefetchTag before it returns true, so the tag is set at match time, before run. run
 * then calls prefetchIfHitV3 with the same URI and Intent.
 */
package com.alibaba.wireless.container.schedule;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.container.prefetch.PFMtop;
import com.alibaba.wireless.schedule.matcher.ITriggerPointMatcher;
import com.alibaba.wireless.schedule.task.BaseTask;
import com.alibaba.wireless.schedule.task.ScheduleRunnable;
import com.alibaba.wireless.schedule.trigger.NavTriggerPoint;
import com.alibaba.wireless.schedule.trigger.TriggerPoint;

public class MtopNavScheduleTask extends BaseTask {
    public MtopNavScheduleTask(ScheduleRunnable runnable, ITriggerPointMatcher defaultPoint) {
        super(runnable, defaultPoint);
    }

    public static MtopNavScheduleTask build() {

        final ScheduleRunnable runnable = new ScheduleRunnable() {
            @Override
            public void run(TriggerPoint triggerPoint) {
                // This cast holds for triggers that passed the matcher, which accepts only
                // NavTriggerPoint instances.
                Uri uri = ((NavTriggerPoint) triggerPoint).uri;
                if (uri == null) {
                    return;
                }
                NavTriggerPoint messageInfo = (NavTriggerPoint) triggerPoint;
                // The intent is not checked here; the matcher already required it to be non-null.
                PFMtop.getInstance().prefetchIfHitV3(uri, messageInfo.intent);
            }

            @Override
            public String getTaskName() {
                return "MtopPrefetch";
            }
        };

        final ITriggerPointMatcher matcher = new ITriggerPointMatcher() {
            @Override
            public boolean match(TriggerPoint triggerPoint) {
                if (triggerPoint.getType() != 2) {
                    return false;
                }
                if (triggerPoint instanceof NavTriggerPoint) {
                    NavTriggerPoint messageInfo = (NavTriggerPoint) triggerPoint;
                    Uri uri = messageInfo.uri;
                    Intent intent = messageInfo.intent;
                    if (uri == null || intent == null) {
                        return false;
                    }

                    // Tagging happens inside match, so every successful match tags the Intent,
                    // whether or not the runnable is executed later.
                    PFMtop.getInstance().setPrefetchTag(uri, intent);
                    return true;
                }

                return false;
            }
        };

        return new MtopNavScheduleTask(runnable, matcher);
    }

    public static String getNoQueryUrl(Uri uri) {
        return uri == null ? "" : uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }
}
