package com.alibaba.wireless.schedule.matcher;

import com.alibaba.wireless.schedule.trigger.TriggerPoint;

/** Decides whether a task runs at a given trigger point. */
public interface ITriggerPointMatcher {
    boolean match(TriggerPoint triggerPoint);
}
