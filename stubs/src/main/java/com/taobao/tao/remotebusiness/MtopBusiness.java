// Stand-in for the mtop business SDK: an MtopBuilder that converts the response and calls IRemoteListener back on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopPrefetch;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.util.MtopConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link #startRequest(Class)} computes the response at once (the server is in-process) and posts
 * the callback to the main looper: onSuccess with the body parsed into the output class when the
 * API succeeded; onSystemError (for IRemoteBaseListener) when the ret code is a system, network or
 * session error; onError otherwise. A cancelled request calls nothing back.
 * A stream listener ({@link IMtopStreamListener}) gets the answer's parts as chunks, in order (one
 * chunk unless the server streamed it, see LocalMtopServer.stream), then the finish event; or the
 * error event when the API failed.
 */
public class MtopBusiness extends MtopBuilder {
    private static final String TAG = "mtopsdk.MtopBusiness";

    public IRemoteListener listener;
    public IMtopStreamListener streamListener;
    protected Class<?> clazz;
    protected int requestType;
    private volatile boolean canceled;
    private int retryTime;
    private boolean showLoginUI = true;

    protected MtopBusiness(Mtop mtop, IMTOPDataObject input, String ttid) {
        super(mtop, input, ttid);
    }

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input, String ttid) {
        return new MtopBusiness(mtop, input, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input) {
        return new MtopBusiness(mtop, input, null);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(IMTOPDataObject input) {
        return build(Mtop.instance(Mtop.Id.INNER, null), input);
    }

    public static MtopBusiness build(MtopRequest request) {
        return build(Mtop.instance(Mtop.Id.INNER, null), request);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness registerListener(IMtopStreamListener listener) {
        this.streamListener = listener;
        return this;
    }

    /**
     * Only stored: on a session error this stub never asks IRemoteLogin to sign in, unlike the
     * SDK, which signs in and then retries the request.
     */
    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public boolean isShowLoginUI() {
        return showLoginUI;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Only sets a flag that is read at delivery, so it holds back callbacks even after the
     * response is computed, where the SDK also cancels the network call.
     */
    public void cancelRequest() {
        canceled = true;
    }

    public boolean isTaskCanceled() {
        return canceled;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outClass) {
        startRequest(0, outClass);
    }

    public void startRequest(int requestType, Class<?> outClass) {
        this.requestType = requestType;
        this.clazz = outClass;
        // Runs the whole request on the calling thread before any callback, unlike the SDK's
        // startRequest, which returns at once and makes the network call in the background.
        final MtopResponse response = execute(false);
        final BaseOutDo outDo = response.isApiSuccess() && outClass != null && BaseOutDo.class.isAssignableFrom(outClass)
                ? (BaseOutDo) MtopConvert.convertJsonToOutputDO(response.getBytedata(), outClass)
                : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            deliverStream(response, outDo);
            deliver(response, outDo);
        });
    }

    private void deliverStream(MtopResponse response, BaseOutDo outDo) {
        IMtopStreamListener l = streamListener;
        if (canceled || l == null) {
            return;
        }
        Object context = getReqContext();
        Map<String, List<String>> headers = response.getHeaderFields() == null
                ? new HashMap<>() : new HashMap<>(response.getHeaderFields());
        if (response.isApiSuccess()) {
            List<MtopResponse> parts = LocalMtopServer.parts(response);
            for (int i = 0; i < parts.size(); i++) {
                MtopResponse part = parts.get(i);
                MtopStreamResponse chunk = new MtopStreamResponse();
                chunk.bytedata = part.getBytedata();
                chunk.retCode = part.getRetCode();
                chunk.retMsg = part.getRetMsg();
                chunk.headerFields = headers;
                chunk.currentId = requestId + "-" + (i + 1);
                chunk.api = part.getApi();
                chunk.v = part.getV();
                chunk.ret = part.getRet();
                chunk.responseCode = part.getResponseCode();
                BaseOutDo partDo = part == response ? outDo : clazz != null && BaseOutDo.class.isAssignableFrom(clazz)
                        ? (BaseOutDo) MtopConvert.convertJsonToOutputDO(part.getBytedata(), clazz) : null;
                l.onReceiveData(chunk, partDo, requestType, context);
                if (canceled) {
                    return;
                }
            }
            MtopStreamFinishEvent finish = new MtopStreamFinishEvent();
            finish.headerFields = headers;
            finish.retCode = response.getRetCode();
            finish.retMsg = response.getRetMsg();
            finish.mappingCode = response.getRetCode();
            finish.receivedDataCounts = parts.size();
            finish.responseCode = response.getResponseCode();
            l.onFinish(finish, requestType, context);
        } else {
            MtopStreamErrorEvent error = new MtopStreamErrorEvent();
            error.headerFields = headers;
            error.retCode = response.getRetCode();
            error.retMsg = response.getRetMsg();
            error.mappingCode = response.getRetCode();
            error.receivedDataCounts = 0;
            error.responseCode = response.getResponseCode();
            l.onError(error, requestType, context);
        }
    }

    private void deliver(MtopResponse response, BaseOutDo outDo) {
        IRemoteListener l = listener;
        if (canceled || l == null) {
            return;
        }
        Object context = getReqContext();
        try {
            if (response.isApiSuccess()) {
                l.onSuccess(requestType, response, outDo, context);
            } else if (l instanceof IRemoteBaseListener && (response.isSystemError() || response.isNetworkError()
                    || response.isSessionInvalid() || response.isMtopSdkError() || response.isExpiredRequest()
                    || response.isIllegelSign())) {
                ((IRemoteBaseListener) l).onSystemError(requestType, response, context);
            } else {
                l.onError(requestType, response, context);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "listener of " + response.getApi() + " threw", e);
            throw e;
        }
    }

    // covariant builder methods, so chains keep the MtopBusiness type

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness addHttpQueryParameter(String key, String value) {
        super.addHttpQueryParameter(key, value);
        return this;
    }

    @Override
    public MtopBusiness ttid(String ttid) {
        super.ttid(ttid);
        return this;
    }

    @Override
    public MtopBusiness useCache() {
        super.useCache();
        return this;
    }

    @Override
    public MtopBusiness useWua() {
        super.useWua();
        return this;
    }

    @Override
    public MtopBusiness setUserInfo(String userInfo) {
        super.setUserInfo(userInfo);
        return this;
    }

    @Override
    public MtopBusiness reqContext(Object reqContext) {
        super.reqContext(reqContext);
        return this;
    }

    @Override
    public MtopBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public MtopBusiness retryTime(int retryTimes) {
        super.retryTime(retryTimes);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int timeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int connTimeout, int socketTimeout) {
        super.setSocketTimeoutMilliSecond(connTimeout, socketTimeout);
        return this;
    }

    @Override
    public MtopBusiness setConnectionTimeoutMilliSecond(int timeout) {
        super.setConnectionTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness streamMode(boolean streamMode) {
        super.streamMode(streamMode);
        return this;
    }

    @Override
    public MtopBusiness upstreamCompress(boolean compress) {
        super.upstreamCompress(compress);
        return this;
    }

    @Override
    public MtopBusiness setOpenTracingContext(Map<String, String> context) {
        super.setOpenTracingContext(context);
        return this;
    }

    @Override
    public MtopBusiness prefetch(long expireTime, List<String> whiteListParams, MtopPrefetch.IPrefetchCallback callback) {
        super.prefetch(expireTime, whiteListParams, callback);
        return this;
    }

    @Override
    public MtopBusiness prefetch(long expireTime, MtopPrefetch.IPrefetchCallback callback) {
        super.prefetch(expireTime, callback);
        return this;
    }
}
