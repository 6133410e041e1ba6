/*
 * Sends one call to a common gateway API and returns the outcome through callbacks. Builder
 * collects the target (fcGroup, fcName, serviceName), the params, the response class and the
 * callbacks, and build() fills in a default params object. send() fires an asynchronous request
 * through NetService, and both outcomes are posted to the main thread through Handler_. A Gateway
 * holds no per-call state beyond its constructor arguments, so send() can be called more than
 * once.
 */
package com.alibaba.wireless.detail_ng.service.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

public class Gateway<T> {

    /**
     * Every request goes to this one API and version; the service that handles it is chosen by the
     * fcGroup, fcName and serviceName fields sent with it.
     */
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
        // params is never null when the Gateway comes from Builder, which substitutes an empty
        // object; it is sent as a JSON string, not as a nested object.
        mtopApi.put("params", params.toJSONString());
        mtopApi.put("isGray", false);

        NetRequest request = new NetRequest(mtopApi, responseClazz);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult result) {
                // A successful API call that returns null data is handled as a failure and takes
                // the fail branch.
                if (result.isApiSuccess() && result.data != null) {
                    // With no success callback nothing is posted, so the result is dropped.
                    if (successCallback != null) {
                        // 主线程回调，并附上响应头
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Object data = result.data;
                                // Headers are added under the key "headers" only when the payload
                                // is MtopResponseData whose getData map is non-null, and this
                                // changes the very map the callback receives; other payload types
                                // pass through unchanged.
                                if (data instanceof MtopResponseData) {
                                    HashMap map = (HashMap) ((MtopResponseData) data).getData();
                                    if (map != null) {
                                        map.put("headers", result.headerFields);
                                    }
                                }
                                successCallback.success((T)data);
                            }
                        });
                    }
                } else {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the success path, this branch always posts and checks the
                            // callback on the main thread.
                            if (failCallback != null) {
                                failCallback.fail(result);
                            }
                        }
                    });

                }
            }

            @Override
            public void onProgress(String connectionKey, int total, int completed) {

            }
        });
    }

    public interface Success<T> {
        void success(T data);
    }

    public interface Fail {
        void fail(NetResult result);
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
         * Returns a raw Gateway. A missing params is replaced by an empty JSONObject stored back
         * into the builder, so later builds share that object; other fields, including null names
         * and callbacks, pass through unchecked.
         */
        public Gateway build() {
            if (params == null) {
                params = new JSONObject();
            }
            return new Gateway<T>(fcGroup, fcName, serviceName, params, responseClazz, successCallback, failCallback);
        }
    }
}
