// Stand-in for the TLog SDK: one background thread that runs log writes in order.
package com.taobao.tao.log.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TLogThreadPool {
    private static final TLogThreadPool INSTANCE = new TLogThreadPool();

    public static TLogThreadPool getInstance() {
        return INSTANCE;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TLogThreadPool");
        t.setDaemon(true);
        return t;
    });

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
