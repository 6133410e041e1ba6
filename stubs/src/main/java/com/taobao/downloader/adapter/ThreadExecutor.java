// Stand-in for the file downloader SDK: the executor its work runs on, as installed in Configuration.
package com.taobao.downloader.adapter;

public interface ThreadExecutor {
    void execute(Runnable task);
}
