/*
 * Logs each network request when it starts and again when it finishes, acting as an interceptor in
 * the request chain. intercept records the start event, then forwards the request with its
 * callback wrapped in LogCallback. The wrapper remembers the eagleeye-traceid response header from
 * onResponseCode. In onFinish it logs the response code and trace id before passing the event on
 * to the original callback. Both log steps catch their own exceptions, so a logging failure does
 * not stop the request.
 */
package com.alibaba.wireless.net.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.HttpUrl;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wireless.dlog.DLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.common.util.HeaderHandlerUtil;

public class RequestLogInterceptor implements Interceptor {

    private static final String module = "com.alibaba.wireless.net";

    private static final String TAG = "LogInterceptor";

    /**
     * Event code used for the start log; finish logs use the HTTP code as text instead.
     */
    public static final String REQUEST_START = "10000";

    @Override
    public Future intercept(Chain chain) {

        Request request = chain.request();

            requestStart(request);

        // Wrapping the chain's callback is what produces the finish log; the Future from proceed
        // is returned unchanged.
        return chain.proceed(request,new LogCallback(chain.callback()));
    }

    /**
     * Builds six fields from the request and logs them at info level under the URL path; any
     * exception is printed and swallowed.
     */
    public void requestStart(Request request) {
        try {
            HttpUrl url = request.getHttpUrl();
            String mPath = url.path();

                Map<String, String> msg = new HashMap<>(6);
                msg.put("seq", request.getSeq());
                msg.put("simpleUrl", url.simpleUrlString());
                msg.put("decodeUrl", Uri.decode(request.getUrlString()));
                msg.put("method",request.getMethod());
                msg.put("readTimeout",String.valueOf(request.getReadTimeout()));
                msg.put("connectTimeout",String.valueOf(request.getConnectTimeout()));

                DLog.iR(TAG, REQUEST_START, msg, mPath, module);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求监听
     */
    private static class LogCallback implements Callback {

        /**
         * The callback the chain held before wrapping; each event is forwarded to it when
         * non-null.
         */
        private Callback mOriginCallback;
        /**
         * Set in onResponseCode and read in onFinish, so it stays null if the finish arrives
         * without a response code.
         */
        private String eagleEyeTraceId;

        public LogCallback(Callback originCallback) {
            mOriginCallback = originCallback;
        }


        @Override
        public void onResponseCode(int code, Map<String, List<String>> responseHeaders) {
            eagleEyeTraceId = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeaders, "eagleeye-traceid");

            if (mOriginCallback != null) {
                mOriginCallback.onResponseCode(code, responseHeaders);
            }
        }

        @Override
        public void onDataReceiveSize(int totalSize, int recvSize, ByteArray data) {
            if (mOriginCallback != null) {
                mOriginCallback.onDataReceiveSize(totalSize, recvSize, data);
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
            // Logs before forwarding, so the finish log is written even if the original callback
            // throws.
            responseReceive(event,eagleEyeTraceId);
            if (mOriginCallback != null) {
                mOriginCallback.onFinish(event);
            }
        }
    }

    /**
     * Logs the finished request; the same code fills both responseCode and desc, and an empty or
     * null trace id is written as the text "null".
     */
    public static void responseReceive(DefaultFinishEvent event,String eagleEyeTraceId) {
        try {
            Request aRequest = event.request;

            HttpUrl url = aRequest.getHttpUrl();
            String mPath = url.path();
            int responseCode = event.getHttpCode();

            Map<String, String> msg = new HashMap<>(6);
            msg.put("seq", aRequest.getSeq());
            msg.put("simpleUrl", url.simpleUrlString());
            msg.put("decodeUrl", Uri.decode(aRequest.getUrlString()));
            msg.put("responseCode", String.valueOf(event.getHttpCode()));
            msg.put("desc", String.valueOf(event.getHttpCode()));
            if (TextUtils.isEmpty(eagleEyeTraceId)){
                msg.put("traceId", "null");
            }else {
                msg.put("traceId", eagleEyeTraceId);
            }

            // Codes of zero or more are logged at info level and negative codes at error level,
            // both keyed by the code as text.
            if (responseCode >= 0) {
                DLog.iR(TAG, String.valueOf(responseCode), msg, mPath, module);
            } else {
                DLog.eR(TAG, String.valueOf(responseCode), msg, mPath, module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
