package com.alibaba.wireless.net.stream;

/** Receives a streamed response: each chunk, then either an error or the finish. */
public interface NetStreamDataListener {
    void onReceiveData(NetStreamDataResult streamDataResult);

    void onError(NetStreamErrorEvent errorEvent, String requestId);

    void onFinish(NetStreamFinishEvent finishEvent, String requestId);
}
