package com.alibaba.wireless.safemode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs safe mode's work (reports, the clear, the relaunch) off the main thread, one task after
 * another in the order given, so a report queued before the relaunch goes out first.
 */
public class Excutor {

    private final ExecutorService mService = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SafeMode");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Runnable task) {
        mService.execute(task);
    }
}
