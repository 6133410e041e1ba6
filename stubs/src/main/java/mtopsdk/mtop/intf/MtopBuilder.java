// Stand-in for the mtop SDK: builds and runs one API request through the instance's filters and the LocalMtopServer.
package mtopsdk.mtop.intf;

import android.os.Looper;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MtopBuilder {

    public final Mtop mtopInstance;
    public final MtopRequest request;
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    public final String requestId = UUID.randomUUID().toString();
    protected MtopPrefetch mtopPrefetch;
    protected volatile MtopContext lastContext;

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request == null ? new MtopRequest() : request;
        this.mtopProp.ttid = ttid != null ? ttid : (mtop == null ? null : mtop.getTtid());
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    public Mtop getMtopInstance() {
        return mtopInstance;
    }

    public MtopNetworkProp getMtopProp() {
        return mtopProp;
    }

    public MtopContext getMtopContext() {
        return lastContext;
    }

    public MtopPrefetch getMtopPrefetch() {
        return mtopPrefetch;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            if (mtopProp.requestHeaders == null) {
                mtopProp.requestHeaders = new HashMap<>();
            }
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        if (key != null && value != null) {
            if (mtopProp.queryParameterMap == null) {
                mtopProp.queryParameterMap = new HashMap<>();
            }
            mtopProp.queryParameterMap.put(key, value);
        }
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        mtopProp.ttid = ttid;
        return this;
    }

    public MtopBuilder useCache() {
        mtopProp.useCache = true;
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.wuaFlag = true;
        return this;
    }

    public MtopBuilder setUserInfo(String userInfo) {
        mtopProp.userInfo = userInfo;
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        mtopProp.reqContext = reqContext;
        return this;
    }

    public Object getReqContext() {
        return mtopProp.reqContext;
    }

    public MtopBuilder setBizId(int bizId) {
        mtopProp.bizId = bizId;
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        mtopProp.retryTimes = retryTimes;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        mtopProp.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int connTimeout, int socketTimeout) {
        mtopProp.connTimeout = connTimeout;
        mtopProp.socketTimeout = socketTimeout;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        mtopProp.connTimeout = timeout;
        return this;
    }

    public MtopBuilder streamMode(boolean streamMode) {
        mtopProp.streamMode = streamMode;
        return this;
    }

    public MtopBuilder upstreamCompress(boolean compress) {
        mtopProp.upstreamCompress = compress;
        return this;
    }

    public MtopBuilder setOpenTracingContext(Map<String, String> context) {
        if (context != null) {
            mtopProp.openTraceContext.putAll(context);
        }
        return this;
    }

    public MtopBuilder prefetch(long expireTime, List<String> whiteListParams, MtopPrefetch.IPrefetchCallback callback) {
        mtopPrefetch = new MtopPrefetch(expireTime, whiteListParams, callback);
        return this;
    }

    /** A prefetch that any later request of the same API with the same data may use. */
    public MtopBuilder prefetch(long expireTime, MtopPrefetch.IPrefetchCallback callback) {
        return prefetch(expireTime, null, callback);
    }

    /** Runs the request on the calling thread and returns the server's response. */
    public MtopResponse syncRequest() {
        return execute(true);
    }

    /**
     * Runs the request: the before filters, the LocalMtopServer, the after filters. A before filter
     * that stops the chain leaves the response it set (or an error response) in place.
     */
    protected MtopResponse execute(boolean sync) {
        MtopContext context = new MtopContext();
        context.mtopInstance = mtopInstance;
        context.mtopRequest = request;
        context.mtopBuilder = this;
        context.property = mtopProp;
        context.seqNo = requestId;
        MtopStatistics stats = new MtopStatistics();
        stats.startTime = System.currentTimeMillis();
        stats.isReqSync = sync;
        stats.isReqMain = Looper.myLooper() == Looper.getMainLooper();
        stats.apiKey = request.getKey();
        stats.eagleEyeTraceId = requestId.replace("-", "");
        context.stats = stats;
        lastContext = context;
        if (request.getRequestHeaders() == null && mtopProp.requestHeaders != null) {
            request.setRequestHeaders(mtopProp.requestHeaders);
        }

        FilterManager filters = mtopInstance == null ? null : mtopInstance.getMtopConfig().filterManager;
        stats.startExecuteTime = System.currentTimeMillis();
        boolean go = filters == null || filters.start(null, context);
        MtopResponse response = context.mtopResponse;
        if (go || response == null) {
            stats.netSendStartTime = System.currentTimeMillis();
            response = LocalMtopServer.serve(context);
            stats.netSendEndTime = System.currentTimeMillis();
        }
        stats.startCallbackTime = System.currentTimeMillis();
        stats.endTime = System.currentTimeMillis();
        stats.totalTime = stats.endTime - stats.startTime;
        response.setMtopStat(stats);
        context.mtopResponse = response;
        if (filters != null) {
            filters.callback(null, context);
        }
        return context.mtopResponse;
    }
}
