package com.alibaba.wireless.detail.core.net;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.parser.NetResultHelper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the legacy detail page's gateway requests and reports the outcome to a RequestCallback:
 * the answer's data when the API succeeded, otherwise no network, no data or the failure's code.
 */
public final class DataFetcher {

    private DataFetcher() {
    }

    /** What one request reports, in order: onStartLoading, then one of the others. */
    public abstract static class RequestCallback<T> {
        public void onStartLoading() {
        }

        public void onNoNet() {
        }

        public void onNoData() {
        }

        public void onFaile(String errorCode, String errorMsg) {
        }

        /** The answer's data and the gateway answer it came in. */
        public abstract void onUIDataArrive(T data, MtopResponse response);
    }

    /** Sends the request; the answer is parsed into api.responseClass, whose data is handed on. */
    public static <T> void fetchDataNew(final MtopApi api, final RequestCallback<T> callback) {
        callback.onStartLoading();
        NetRequest request = new NetRequest(api, api.responseClass);
        ServiceManager.get(NetService.class).asynConnect(request, new NetDataListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataArrive(NetResult result) {
                if (NetResultHelper.isNetworkError(result)) {
                    callback.onNoNet();
                } else if (result == null || !result.isApiSuccess()) {
                    callback.onFaile(result == null ? null : result.getErrCode(), result == null ? null : result.getErrDescription());
                } else {
                    Object data = result.getData() instanceof BaseOutDo ? ((BaseOutDo) result.getData()).getData() : null;
                    if (data == null) {
                        callback.onNoData();
                    } else {
                        callback.onUIDataArrive((T) data, response(api, result));
                    }
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }

    private static MtopResponse response(MtopApi api, NetResult result) {
        MtopResponse response = new MtopResponse(api.API_NAME, api.VERSION, result.getErrCode(), result.getErrDescription());
        response.setBytedata(result.getBytedata());
        response.setHeaderFields(result.getHeaderFields());
        response.setResponseCode(result.getResponseCode());
        return response;
    }
}
