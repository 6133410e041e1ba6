package com.alibaba.wireless.net;

/**
 * Receives the outcome of an asynchronous request: progress while it runs, then the result once.
 */
public interface NetDataListener {
    void onDataArrive(NetResult netResult);

    void onProgress(String desc, int progress, int total);
}
