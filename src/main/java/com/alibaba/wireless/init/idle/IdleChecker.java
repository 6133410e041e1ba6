/*
 * Starts idle detection at most once per process: the first setup call posts a Choreographer frame
 * callback holding the current nanosecond time and the task, and later calls do nothing.
 */
package com.alibaba.wireless.init.idle;

import android.view.Choreographer;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdleChecker {

    private static final AtomicBoolean sSetup = new AtomicBoolean(false);
    public static void setup(final Runnable idleTask) {
        if (sSetup.compareAndSet(false, true)) {
            IdleFrameCallback callback = new IdleFrameCallback(System.nanoTime(), idleTask);
            Choreographer.getInstance().postFrameCallback(callback);
        }
    }

}
