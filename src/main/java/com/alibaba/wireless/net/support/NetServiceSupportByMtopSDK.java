/*
 * Adapts the app's NetService interface to the Mtop SDK. Every request path builds an MtopBusiness
 * from a NetRequest on the shared "INNER" Mtop instance. The request is then run synchronously,
 * given a callback that turns the MtopResponse into a NetResult, posted into a LiveData, or run in
 * stream mode with SDK stream events mapped to the app's stream types. init must run first,
 * because it stores the static config and ttid that lazy init, cache keys and request building
 * read. The sync and callback paths wrap each call with NetListenerHelper's beforeConnect and
 * afterConnect; enqueue and stream requests do not.
 */
package com.alibaba.wireless.net.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetListenerHelper;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.NetSingleServiceConfig;
import com.alibaba.wireless.net.filter.AlibabaSellerFilterManagerImpl;
import com.alibaba.wireless.net.session.IRemoteLogin;
import com.alibaba.wireless.net.session.RemoteLogin;
import com.alibaba.wireless.net.stream.NetStreamDataListener;
import com.alibaba.wireless.net.stream.NetStreamDataResult;
import com.alibaba.wireless.net.stream.NetStreamErrorEvent;
import com.alibaba.wireless.net.stream.NetStreamEvent;
import com.alibaba.wireless.net.stream.NetStreamFinishEvent;
import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.alibaba.wireless.net.support.parser.NetResultHelper;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;
import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.alibaba.wireless.opentracing.listener.CustomLifeCallback;
import com.alibaba.wireless.opentracing.span.ActivitySpanImp;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopBaseStreamEvent;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopPrefetch;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 依赖Mtopsdk 的
 */
public class NetServiceSupportByMtopSDK extends LazyInitService implements NetService {
    private static final String TAG = "NetServiceSupportByMtopSDK";

    /**
     * Static so getNetSingleServiceConfig can read it without the service instance; it is null
     * until init runs, and each later init replaces it for all callers.
     */
    protected static NetSingleServiceConfig mNetSingleServiceConfig;
    private Handler mNetHandler;

    public static final String HAS_PROCESSED_LOCAL = "hasProcessedLocal";

    /**
     * Replaced by the "ttid" config entry in init and passed to every MtopBusiness.build call made
     * by this class.
     */
    private String ttid = "YOUR_TTID";
    /**
     * Kept from init and read only by getNetDeviceId.
     */
    private Context context;

    @Override
    public void init(Context context, ServiceConfig config) {
        this.context = context;

        this.ttid = config.get("ttid");
        mNetSingleServiceConfig = (NetSingleServiceConfig) config.getObject(NetService.class.toString());
        // With both listener lists configured, the helper gets async and sync listeners; with only
        // "netlisteners" it gets just those; with neither, no helper is created here, and the call
        // sites below null-check getInstance() before use.
        if (config.containsKey("netlisteners") && config.containsKey("syncNetListener")) {
            NetListenerHelper.newInstance((List) config.getObject("netlisteners"), (List) config.getObject("syncNetListener"));
        } else if (config.containsKey("netlisteners")) {
            NetListenerHelper.newInstance((List) config.getObject("netlisteners"));
        }
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // Seller builds swap the INNER Mtop filter manager for the seller implementation; the
        // instanceof check keeps a repeated lazyInit from replacing one already installed.
        if (AppUtil.isSeller()) {
            Mtop instanceMtop = Mtop.instance("INNER", AppUtil.getApplication());
            if (!(instanceMtop.getMtopConfig().filterManager instanceof AlibabaSellerFilterManagerImpl)) {
                instanceMtop.getMtopConfig().filterManager = new AlibabaSellerFilterManagerImpl();
            }
        }
    }

    @Override
    public void doLazyInit() {
        // Dereferences the static config, so init must already have stored a non-null
        // NetSingleServiceConfig. Session info is registered only when a remote login is supplied.
        IRemoteLogin remoteLogin = mNetSingleServiceConfig.getRemoteLogin();
        if (remoteLogin != null) {
            RemoteLogin.setLoginImpl(remoteLogin);
            Mtop.instance("INNER", AppUtil.getApplication()).registerSessionInfo(mNetSingleServiceConfig.getSid(), mNetSingleServiceConfig.getUserId());
        }
    }

    public static NetSingleServiceConfig getNetSingleServiceConfig() {
        return mNetSingleServiceConfig;
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    public NetResult syncConnect(NetRequest request) {
        // Defaults to the shared ResponseDataParserSupport instance as the parser.
        return syncConnect(request, ResponseDataParserSupport.instance());
    }

    @Override
    public void asynConnect(NetRequest request, NetDataListener listener) {
        asynConnect(request, listener, ResponseDataParserSupport.instance());
    }

    @Override
    public void asynConnect(NetRequest request, NetDataListener listener, boolean isNeedWua) {
        asynConnect(request, listener, ResponseDataParserSupport.instance(), isNeedWua);
    }

    @Override
    public void asyncConnect(NetRequest request, String userId, NetDataListener listener) {
        if (null != NetListenerHelper.getInstance()) {
            NetListenerHelper.getInstance().beforeConnect(request);
        }
        // The userId is passed through so the MtopBusiness gets user info, and WUA is off on this
        // path. The wrapper forwards to the caller's listener first, then reports afterConnect
        // with the same result.
        asyncConnectInThread(request, userId, new NetDataListener() {
            @Override
            public void onProgress(String requestId, int curSize, int totalSize) {
                if (listener != null) {
                    listener.onProgress(requestId, curSize, totalSize);
                }
            }

            @Override
            public void onDataArrive(NetResult ret) {
                if (listener != null) {
                    listener.onDataArrive(ret);
                }
                if (null != NetListenerHelper.getInstance()) {
                    NetListenerHelper.getInstance().afterConnect(request, ret);
                }
            }
        }, false);
    }

    @Override
    public NetResult syncConnect(final NetRequest request, ResponseDataParser parser) {
        if (Global.isDebug()) {
            // Only in debug builds does a sync call from the main thread fail fast with an
            // exception; release builds let it run on whatever thread called it.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                throw new RuntimeException("could not call net service sync connect on main thread");
            }
        }
        return syncConnect(request, parser, false);
    }

    @Override
    public NetResult syncConnect(final NetRequest request, ResponseDataParser parser, boolean isNeedWua) {
        if (null != NetListenerHelper.getInstance()) {
            NetListenerHelper.getInstance().beforeConnect(request);
        }

        DeviceIDManager.getInstance().getDeviceID(null);
        MtopBusiness builder = createMtopBusiness(request, isNeedWua);
        // syncRequest returns the finished response, so the calling thread waits for the network
        // round trip.
        MtopResponse response = builder.syncRequest();
        // The body is parsed here into the request's output class. toNetworkResult re-parses only
        // when this value is null, for example when the body does not convert.
        Object outObject = MtopConvert.convertJsonToOutputDO(response.getBytedata(), request.getOutputClass());
        NetResult result = toNetworkResult(request, response, outObject);

        if (null != NetListenerHelper.getInstance()) {
            NetListenerHelper.getInstance().afterConnect(request, result);
        }

        return result;
    }

    @Override
    public void asynConnect(final NetRequest request, final NetDataListener listener,
                            final ResponseDataParser parser) {
        asynConnect(request, listener, parser, false);
    }

    @Override
    public void asynConnect(NetRequest request, NetDataListener listener, ResponseDataParser parser, boolean isNeedWua) {
        if (null != NetListenerHelper.getInstance()) {
            NetListenerHelper.getInstance().beforeConnect(request);
        }

        // Same wrapper as the userId variant: the caller's listener sees the result before
        // afterConnect runs, and a null caller listener is skipped rather than failing.
        asyncConnectInThread(request, new NetDataListener() {
            @Override
            public void onProgress(String requestId, int curSize, int totalSize) {
                if (listener != null) {
                    listener.onProgress(requestId, curSize, totalSize);
                }
            }

            @Override
            public void onDataArrive(NetResult ret) {
                if (listener != null) {
                    listener.onDataArrive(ret);
                }
                if (null != NetListenerHelper.getInstance()) {
                    NetListenerHelper.getInstance().afterConnect(request, ret);
                }
            }
        }, isNeedWua);
    }

    @Override
    public NetStreamRequestHandle asyncStreamConnect(NetRequest request, NetStreamDataListener streamDataListener) {
        // Default stream timeout of 240000 ms, that is 240 seconds, applied to the socket timeouts
        // of the stream business.
        return asyncStreamConnect(request, 240000, streamDataListener);
    }

    @Override
    public NetStreamRequestHandle asyncStreamConnect(final NetRequest request, int timeoutMillSecond, final NetStreamDataListener streamDataListener) {
        final MtopBusiness mtopStreamBusiness = createMtopStreamBusiness(request, timeoutMillSecond);
        // The listener is registered before startRequest, so events from the started request reach
        // it.
        mtopStreamBusiness.registerListener(new IMtopStreamListener() {
            @Override
            public void onReceiveData(MtopStreamResponse mtopStreamData, BaseOutDo baseOutDo, int i, Object o) {
                if (streamDataListener != null) {
                    // Each chunk is converted separately. baseOutDo becomes the data when present;
                    // otherwise the chunk bytes are parsed into the request's output class.
                    NetStreamDataResult result = toNetStreamData(request, mtopStreamData, baseOutDo);
                    streamDataListener.onReceiveData(result);
                }
            }

            @Override
            public void onError(MtopStreamErrorEvent mtopErrorEvent, int i, Object o) {
                if (streamDataListener != null) {
                    // toNetStreamEvent builds a NetStreamErrorEvent for an MtopStreamErrorEvent,
                    // so this cast holds. The request id is read from the business when the
                    // callback fires.
                    NetStreamErrorEvent errorEvent = (NetStreamErrorEvent) toNetStreamEvent(mtopErrorEvent);
                    streamDataListener.onError(errorEvent, mtopStreamBusiness.requestId);

                }
            }

            @Override
            public void onFinish(MtopStreamFinishEvent mtopStreamFinishEvent, int i, Object o) {
                if (streamDataListener != null) {
                    NetStreamFinishEvent finishEvent = (NetStreamFinishEvent) toNetStreamEvent(mtopStreamFinishEvent);
                    streamDataListener.onFinish(finishEvent, mtopStreamBusiness.requestId);
                }
            }
        });
        mtopStreamBusiness.startRequest(request.getOutputClass());
        // The handle wraps the same business object, so callers can read its request id or cancel
        // it.
        return new NetStreamRequestHandleImpl(mtopStreamBusiness);
    }

    @Override
    public String getNetDeviceId() {
        return DeviceIDManager.getInstance().getDeviceID(context);
    }

    @Override
    public boolean isNetWorkError(NetResult result) {
        return NetResultHelper.isNetworkError(result);
    }

    @Override
    public boolean isSessionInvalid(NetResult result) {
        return NetResultHelper.isSessionInvalid(result);
    }

    @Override
    public String getRequestCacheKey(NetRequest request) {
        // A null request gives an empty key instead of an exception; otherwise the request derives
        // its key using the sid from the static config.
        if (null == request) {
            return "";
        }
        return request.getCacheKey(mNetSingleServiceConfig.getSid());
    }

    private void asyncConnectInThread(final NetRequest request, final NetDataListener listener, boolean isNeedWua) {
        asyncConnectInThread(request, null, listener, isNeedWua);
    }

    private void asyncConnectInThread(final NetRequest request, String userID,
                                      final NetDataListener listener, boolean isNeedWua) {
        // Without a listener the request is only logged, so nothing is sent and no callback fires.
        if (null == listener) {
            Log.e(TAG, "dataListener is null");
            return;
        }
        final MtopBusiness builder = createMtopBusiness(request, isNeedWua);
        // A null or empty userID leaves user info unset on the business.
        if (!TextUtils.isEmpty(userID)) {
            builder.setUserInfo(userID);
        }
        // Each of the three outcomes delivers a NetResult to onDataArrive. Only onSuccess passes
        // the SDK's parsed output object; the error paths pass null, so toNetworkResult parses the
        // raw bytes itself.
        builder.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                NetResult ret = toNetworkResult(request, mtopResponse, baseOutDo);
                listener.onDataArrive(ret);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                NetResult ret = toNetworkResult(request, mtopResponse, null);
                listener.onDataArrive(ret);
            }

            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {
                NetResult ret = toNetworkResult(request, mtopResponse, null);
                listener.onDataArrive(ret);
            }
        });
        builder.startRequest(request.getOutputClass());
    }

    @Override
    public LiveData<NetResult> enqueue(final NetRequest request) {
        // The request is deferred until the LiveData first gets an active observer, and the
        // AtomicBoolean keeps a later re-activation from sending it again. If no observer ever
        // becomes active, no request is made. Results go through postValue, which LiveData allows
        // from any thread.
        final LiveData<NetResult> liveData = new LiveData<NetResult>() {

            private AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    final MtopBusiness builder = createMtopBusiness(request, false);
                    builder.registerListener(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                            NetResult ret = toNetworkResult(request, mtopResponse, baseOutDo);
                            postValue(ret);
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            NetResult ret = toNetworkResult(request, mtopResponse, null);
                            postValue(ret);
                        }

                        @Override
                        public void onSystemError(int i, final MtopResponse mtopResponse, Object o) {
                            NetResult ret = toNetworkResult(request, mtopResponse, null);
                            postValue(ret);
                        }
                    });
                    builder.startRequest(request.getOutputClass());
                }
            }
        };

        return liveData;
    }

    /**
     * Converts the request DO plus its extra API params into an MtopRequest on the INNER instance.
     * It then applies method, upstream compression, optional SDK cache, optional WUA, query
     * parameters, headers, tracing context and prefetch.
     */
    private MtopBusiness createMtopBusiness(NetRequest request, boolean isNeedWua) {
        Map<String, String> apiExtraParams = request.getApiExtraParams();
        MtopRequest mtopRequest = MtopUtil.convertToMtopRequest(request.getRequestDO(), apiExtraParams);
        Mtop mtop = Mtop.instance("INNER", AppUtil.getApplication());

        MtopBusiness builder = MtopBusiness.build(mtop, mtopRequest,
                ttid);
        builder.reqMethod(request.isMethodPost() ? MethodEnum.POST : MethodEnum.GET);

        // set compress
        builder.upstreamCompress(request.isUplinkCompressEnabled());
        // set use mtop cache strategy
        if (request.isUseCacheBeforeNetRequest()) {
            builder.useCache();
        }
        // set use wua or not
        if (isNeedWua) {
            builder.useWua();
        }

        Map<String, String> queryParameterMap = request.getHttpQueryParameters();
        // A null or empty map leaves the business's own query parameter map in place instead of
        // installing an empty one.
        if (queryParameterMap != null && !queryParameterMap.isEmpty()) {
            builder.mtopProp.queryParameterMap = queryParameterMap;
        }
        builder.headers(request.getRequestHeaders());
        //添加openTracing的额外信息
        attachOpenTracingContext(request, builder);

        checkPrefetch(request, builder);

        return builder;
    }

    /**
     * Same base setup as createMtopBusiness, but in stream mode with the given socket timeout;
     * compression, cache, WUA and prefetch are not applied here.
     */
    private MtopBusiness createMtopStreamBusiness(NetRequest request, int timeoutMilliSecond) {
        Map<String, String> apiExtraParams = request.getApiExtraParams();
        MtopRequest mtopRequestApi = MtopUtil.convertToMtopRequest(request.getRequestDO(), apiExtraParams);
        Mtop mtop = Mtop.instance("INNER", AppUtil.getApplication());
        MtopBusiness builder = MtopBusiness.build(mtop,
                mtopRequestApi,
                ttid);
        builder.streamMode(true);
        builder.setSocketTimeoutMilliSecond(timeoutMilliSecond, timeoutMilliSecond);
        builder.setSocketTimeoutMilliSecond(timeoutMilliSecond);
        builder.reqMethod(request.isMethodPost() ? MethodEnum.POST : MethodEnum.GET);
        Map<String, String> queryParameterMap = request.getHttpQueryParameters();
        if (queryParameterMap != null && !queryParameterMap.isEmpty()) {
            builder.mtopProp.queryParameterMap = queryParameterMap;
        }
        builder.headers(request.getRequestHeaders());
        attachOpenTracingContext(request, builder);
        return builder;
    }

    /**
     * Picks the subtype that matches the SDK event, so callers can cast: error and finish events
     * map to their own types, anything else to the base NetStreamEvent. Header fields are copied
     * into a new HashMap.
     */
    private NetStreamEvent toNetStreamEvent(MtopBaseStreamEvent baseStreamEvent) {
        NetStreamEvent netStreamEvent;
        if (baseStreamEvent instanceof MtopStreamErrorEvent) {
            netStreamEvent = new NetStreamErrorEvent();
        } else if (baseStreamEvent instanceof MtopStreamFinishEvent) {
            netStreamEvent = new NetStreamFinishEvent();
        } else {
            netStreamEvent = new NetStreamEvent();
        }
        netStreamEvent.headerFields = new HashMap<>(baseStreamEvent.headerFields);
        netStreamEvent.retCode = baseStreamEvent.retCode;
        netStreamEvent.retMsg = baseStreamEvent.retMsg;
        netStreamEvent.mappingCode = baseStreamEvent.mappingCode;
        netStreamEvent.receivedDataCounts = baseStreamEvent.receivedDataCounts;
        netStreamEvent.responseCode = baseStreamEvent.responseCode;
        return netStreamEvent;
    }

    private void attachOpenTracingContext(NetRequest request, MtopBusiness builder) {
        // With no global tracer installed, no tracing context is attached.
        if (FalcoGlobalTracer.get() == null) {
            return;
        }
        ActivitySpanImp activitySpan = SpanCollect.instance().getSpan(CustomLifeCallback.getTopActivity());
        // An explicit non-empty tracing context on the request wins. Otherwise the span of the top
        // activity, if one was collected, is injected into a map and attached.
        if (request.getTracingContext() != null && !request.getTracingContext().isEmpty()) {
            builder.setOpenTracingContext(request.getTracingContext());
        } else if (activitySpan != null) {
            builder.setOpenTracingContext(FalcoGlobalTracer.get().injectContextToMap(activitySpan.context()));
        }
    }

    /**
     * Copies body, response code, headers and stats from the response. data takes the given
     * object, or, when that is null, the body parsed into the request's output class. Error code
     * and message come from retCode and retMsg on success as well as failure.
     */
    private NetResult toNetworkResult(NetRequest request, MtopResponse response, Object object) {
        NetResult ret = new NetResult();
        ret.setBytedata(response.getBytedata());
        ret.setResponseCode(response.getResponseCode());
        ret.headerFields = response.getHeaderFields();
        ret.mtopStat = response.getMtopStat();
        ret.data = object;
        if (object == null) {
            ret.data = MtopConvert
                    .convertJsonToOutputDO(response.getBytedata(), request.getOutputClass());
        }
        ret.setErrCode(response.getRetCode());
        ret.setErrDescription(response.getRetMsg());
        return ret;
    }

    /**
     * Stream counterpart of toNetworkResult, built once per chunk, with the same fallback of
     * parsing the chunk bytes when no output object is given.
     */
    private NetStreamDataResult toNetStreamData(NetRequest request, MtopStreamResponse mtopStreamResponse, Object object) {
        NetStreamDataResult result = new NetStreamDataResult();
        result.bytedata = mtopStreamResponse.bytedata;
        result.retCode = mtopStreamResponse.retCode;
        result.headerFields = new HashMap<>(mtopStreamResponse.headerFields);
        result.currentId = mtopStreamResponse.currentId;
        result.api = mtopStreamResponse.api;
        result.v = mtopStreamResponse.v;
        result.ret = mtopStreamResponse.ret;
        result.data = object;
        if (object == null) {
            result.data = MtopConvert
                    .convertJsonToOutputDO(mtopStreamResponse.bytedata, request.getOutputClass());
        }
        return result;
    }
    private void checkPrefetch(final NetRequest request, MtopBusiness builder) {
        // Only requests that carry prefetch params enable prefetch. The callback forwards to the
        // request's own callback when one is set, and always logs the type and data.
        if (request.getPrefetchParams() != null) {
            NetRequest.PrefetchParams prefetchParams = request.getPrefetchParams();
            builder.prefetch(prefetchParams.expireTime, prefetchParams.whiteListParams, new MtopPrefetch.IPrefetchCallback() {
                @Override
                public void onPrefetch(String s, HashMap<String, String> hashMap) {
                    if (request.getPrefetchCallBack() != null) {
                        request.getPrefetchCallBack().onPrefetchCallBack(s, hashMap);
                    }
                    Log.d(TAG, "onPrefetch type = " + s + " data: " + hashMap.toString());

                }
            });
        }
    }
}
