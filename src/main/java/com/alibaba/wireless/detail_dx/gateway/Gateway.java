/*
 * Sends one asynchronous request to a fixed gateway API, naming the target with fcGroup, fcName
 * and serviceName and carrying a JSON params object, then hands the reply to caller callbacks.
 * Builder collects the settings and build() creates the Gateway. send() copies them into an
 * MtopApi, wraps it in a NetRequest typed by the response class, and submits it through the
 * NetService obtained from ServiceManager. Callbacks never run inside the listener itself: each is
 * posted as a Runnable to Handler_. Each call to send() issues a new request.
 */
package com.alibaba.wireless.detail_dx.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AliSettings;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

public class Gateway<T> {

    private static final String GATEWAY_API = "mtop.mbox.fc.common.gateway";
    private static final String GATEWAY_API_VERSION = "2.0";

    private String fcGroup;
    private String fcName;
    private String serviceName;
    private JSONObject params;

    private Class<T> responseClazz;

    private Success<T> successCallback;
    private Fail failCallback;

    private Gateway(String fcGroup, String fcName, String serviceName, JSONObject params, Class<T> responseClazz,
                    Success<T> successCallback, Fail failCallback) {
        this.fcGroup = fcGroup;
        this.fcName = fcName;
        this.serviceName = serviceName;
        this.params = params;

        this.responseClazz = responseClazz;

        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public void send() {
        MtopApi mtopApi = new MtopApi();

        mtopApi.API_NAME = GATEWAY_API;
        mtopApi.VERSION = GATEWAY_API_VERSION;

        mtopApi.put("fcGroup", fcGroup);
        mtopApi.put("fcName", fcName);
        mtopApi.put("serviceName", serviceName);
        // The params object is turned into a JSON string here, so it must be non-null; build()
        // ensures this by substituting an empty JSONObject.
        mtopApi.put("params", params.toJSONString());
        // The debug flag is read on every send and passed as isGray, so changing it affects only
        // later requests.
        mtopApi.put("isGray", AliSettings.TAO_SDK_DEBUG);

        NetRequest netRequest = new NetRequest(mtopApi, responseClazz);

        NetService netService = ServiceManager.get(NetService.class);

        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult netResult) {
                // Success needs both API success and non-null data; anything else goes to the
                // failure branch. With no success callback, a good reply is dropped and nothing is
                // posted.
                if (netResult.isApiSuccess() && netResult.data != null) {
                    if (successCallback != null) {
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Object data = netResult.data;

                                // 将响应头放入返回数据中
                                if (data instanceof MtopResponseData) {
                                    // The cast assumes getData() returns a HashMap, otherwise it
                                    // throws ClassCastException. put replaces any existing
                                    // "headers" entry in the payload.
                                    HashMap v = (HashMap) ((MtopResponseData) data).getData();
                                    if (v != null) {
                                        v.put("headers", netResult.headerFields);
                                    }
                                }

                                // The cast is unchecked, so a mismatch between responseClazz and
                                // the callback's T shows up only where the callback uses the
                                // value.
                                successCallback.success((T) data);
                            }
                        });
                    }
                } else {
                    // Failure is always posted, and the null check runs inside the Runnable; the
                    // callback gets the whole NetResult rather than just its data.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (failCallback != null) {
                                failCallback.fail(netResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(String file, int completed, int total) {

            }
        });

    }

    public interface Success<T> {
        void success(T reply);
    }

    public interface Fail {
        void fail(NetResult reply);
    }

    public static class Builder<T> {
        private String fcGroup;
        private String fcName;
        private String serviceName;
        private JSONObject params;

        private Class<T> responseClazz;

        private Success<T> successCallback;
        private Fail failCallback;

        public Builder<T> fcGroup(String fcGroup) {
            this.fcGroup = fcGroup;
            return this;
        }

        public Builder<T> fcName(String fcName) {
            this.fcName = fcName;
            return this;
        }

        public Builder<T> serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder<T> params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder<T> response(Class<T> clazz) {
            this.responseClazz = clazz;
            return this;
        }

        public Builder<T> onSuccess(Success<T> successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder<T> onFail(Fail failCallback) {
            this.failCallback = failCallback;
            return this;
        }

        /**
         * Returns a raw Gateway from the current builder values. A null params is replaced by an
         * empty JSONObject that is stored back on the builder, so later builds share that object.
         * The other values may stay null.
         */
        public Gateway build() {
            if (this.params == null) {
                this.params = new JSONObject();
            }

            return new Gateway(fcGroup, fcName, serviceName, params, responseClazz, successCallback, failCallback);
        }
    }

}
