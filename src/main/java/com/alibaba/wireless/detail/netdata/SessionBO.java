package com.alibaba.wireless.detail.netdata;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

/**
 * Base of the trade business objects (cart, order): each sends one gateway request through the
 * app's NetService and reports the outcome to a {@link ResponseCallback}. The object itself is
 * handed back so callers can read what it kept from the answer.
 */
public abstract class SessionBO {

    /** Outcome of a business object's request. */
    public interface ResponseCallback<T extends SessionBO> {
        void onDone(T sessionBO);

        /** code: the HTTP status (0 when nothing came back); message: the gateway's error text. */
        void onFail(T sessionBO, int code, String message);
    }

    /** The "data" of the last successful answer, null before one. */
    protected Object lastData;

    public Object getLastData() {
        return lastData;
    }

    /** Sends the request; callback may be null. */
    protected <T extends SessionBO> void send(MtopApi api, final T self, final ResponseCallback<T> callback) {
        NetRequest request = new NetRequest(api, POJOResponse.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            @Override
            public void onProgress(String desc, int progress, int total) {
            }

            @Override
            public void onDataArrive(NetResult result) {
                if (result != null && result.isApiSuccess()) {
                    Object data = result.getData();
                    lastData = data instanceof POJOResponse ? ((POJOResponse) data).getData() : data;
                    if (callback != null) {
                        callback.onDone(self);
                    }
                } else if (callback != null) {
                    callback.onFail(self, result == null ? 0 : result.getResponseCode(),
                            result == null ? null : result.getErrDescription());
                }
            }
        });
    }
}
