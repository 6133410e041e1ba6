// Stand-in for the file downloader SDK's default executor: runs each task on a new background thread.
package com.taobao.downloader.adapter;

public class ThreadImpl implements ThreadExecutor {
    @Override
    public void execute(Runnable task) {
        new Thread(task, "downloader").start();
    }
}
