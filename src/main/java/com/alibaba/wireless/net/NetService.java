package com.alibaba.wireless.net;

import androidx.lifecycle.LiveData;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.net.stream.NetStreamDataListener;
import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.alibaba.wireless.net.support.ResponseDataParser;

/**
 * The app's request service over the API gateway. Obtain it with
 * {@code ServiceManager.get(NetService.class)}.
 */
public interface NetService extends Service {

    NetResult syncConnect(NetRequest request);

    NetResult syncConnect(NetRequest request, ResponseDataParser parser);

    NetResult syncConnect(NetRequest request, ResponseDataParser parser, boolean isNeedWua);

    void asynConnect(NetRequest request, NetDataListener listener);

    void asynConnect(NetRequest request, NetDataListener listener, boolean isNeedWua);

    void asynConnect(NetRequest request, NetDataListener listener, ResponseDataParser parser);

    void asynConnect(NetRequest request, NetDataListener listener, ResponseDataParser parser, boolean isNeedWua);

    /** As asynConnect, for the session of the given user id (null: the current one). */
    void asyncConnect(NetRequest request, String selfUserId, NetDataListener listener);

    /** A LiveData that sends the request when first observed and then holds its result. */
    LiveData<NetResult> enqueue(NetRequest request);

    /** A streamed request with the default timeout; null when the service cannot stream. */
    NetStreamRequestHandle asyncStreamConnect(NetRequest request, NetStreamDataListener listener);

    /** A streamed request with a timeout in milliseconds. */
    default NetStreamRequestHandle asyncStreamConnect(NetRequest request, int timeoutMillSecond,
                                                      NetStreamDataListener listener) {
        return asyncStreamConnect(request, listener);
    }

    boolean isNetWorkError(NetResult result);

    boolean isSessionInvalid(NetResult result);

    String getNetDeviceId();

    String getRequestCacheKey(NetRequest request);
}
