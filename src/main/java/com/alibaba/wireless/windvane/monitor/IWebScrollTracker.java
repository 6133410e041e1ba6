/*
 * Declares two operations: feed a touch MotionEvent for scroll tracking, and destroy.
 */
package com.alibaba.wireless.windvane.monitor;

import android.view.MotionEvent;

public interface IWebScrollTracker {
    void trackWebScroll(MotionEvent ev);

    void destroy();
}
