/*
 * A do-nothing NetService that satisfies the interface without touching the network. Synchronous
 * connects, enqueue and stream connects return null. The session and network-error checks report
 * false, and device id and cache key come back as empty strings. Asynchronous connects never call
 * their listener, so code that waits for a callback gets no response.
 */
package com.alibaba.wireless.net;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.net.stream.NetStreamDataListener;
import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.alibaba.wireless.net.support.ResponseDataParser;

public class NullNetService implements NetService {
    @Override
    public void lazyInit() {

    }

    @Override
    public NetResult syncConnect(NetRequest netRequest) {
        // Callers such as AliApiProxy.syncApiCall pass this null straight back, so their callers
        // must check for it.
        return null;
    }

    @Override
    public NetResult syncConnect(NetRequest netRequest, ResponseDataParser responseDataParser) {
        return null;
    }

    @Override
    public NetResult syncConnect(NetRequest netRequest, ResponseDataParser responseDataParser, boolean finalSyncCall) {
        return null;
    }

    @Override
    public boolean isSessionInvalid(NetResult netResult) {
        return false;
    }

    @Override
    public boolean isNetWorkError(NetResult netResult) {
        return false;
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {

    }

    @Override
    public void destory() {

    }

    @Override
    public void asyncConnect(NetRequest request, String traceId, NetDataListener netDataListener) {

    }

    @Override
    public void asynConnect(NetRequest netRequest, NetDataListener netDataListener) {

    }

    @Override
    public void asynConnect(NetRequest netRequest, NetDataListener netDataListener, ResponseDataParser responseDataParser) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public String getNetDeviceId() {
        return "";
    }

    @Override
    public String getRequestCacheKey(NetRequest netRequest) {
        return "";
    }

    @Override
    public NetStreamRequestHandle asyncStreamConnect(NetRequest netRequest, NetStreamDataListener netStreamDataListener) {
        return null;
    }

    @Override
    public void asynConnect(NetRequest netRequest, NetDataListener netDataListener, ResponseDataParser responseDataParser, boolean finalSyncCall) {

    }

    @Override
    public void asynConnect(NetRequest netRequest, NetDataListener netDataListener, boolean finalSyncCall) {

    }

    @Override
    public LiveData<NetResult> enqueue(NetRequest netRequest) {
        // No LiveData is created, so observers cannot be attached to the result.
        return null;
    }
}
