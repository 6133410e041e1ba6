/*
 * Loads a layout protocol for a scene and reports it to an ILayoutProtocolListener, either from a
 * cache or through an asynchronous mtop call. submitRequest builds a LayoutProtocolMtopRequest
 * from the options and the url, then chooses cache, network or both according to forceFresh and
 * the options. getDataFromCache and getDataFromAsset return null here, and subclasses can override
 * them. On a valid network reply the data goes to the listener and is saved in BackupStore under
 * the scene name. On failure the listener is told, the BackupStore copy or asset data is offered
 * instead, and the error is logged. setTracing must be called before submitRequest, because both
 * paths use mTracing with no null check.
 */
package com.alibaba.wireless.cybertron.datasource;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.cybertron.adapter.LayoutProtocolResponse;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.common.CTRuntimeException;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.monitor.CyberTTracing;
import com.alibaba.wireless.cybertron.render.ILayoutProtocolListener;
import com.alibaba.wireless.dlog.DLog;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.roc.store.BackupStore;
import com.alibaba.wireless.util.AliSettings;
import com.taobao.analysis.v3.Tracer;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Description: map数据仓库
 * </p>
 */
public class LayoutProtocolRepertory implements IRepertory {
    /**
     * Option key: when its value parses as true, the NetRequest is told to fall back to its own
     * cache if the call fails.
     */
    public static final String USE_CACHE_AFTER_FAIL = "LAYOUT_PROTOCOL_USE_CACHE_AFTER_FAIL";

    protected String url;
    protected Map<String, String> options;
    /**
     * When true, submitRequest skips the cache lookup and always goes to the network.
     */
    protected boolean forceFresh;

    /**
     * Set by submitRequest and read by every callback. A later submitRequest replaces it, so
     * replies still in flight from an earlier call report to the new listener.
     */
    protected ILayoutProtocolListener listener;
    protected CyberTTracing mTracing;

    public LayoutProtocolRepertory() {
    }

    public LayoutProtocolRepertory(String url) {
        this.url = url;
    }

    public LayoutProtocolRepertory(String url, Map<String, String> options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public void setTracing(CyberTTracing tracing) {
        mTracing = tracing;
    }

    /**
     * 设置URL
     */
    @Override
    public void setUrl(String url) {
        // The url drives both the request params and getSceneName, so it must be set before
        // submitRequest.
        this.url = url;
    }

    /**
     * 设置额外参数
     */
    @Override
    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    /**
     * 设置强制刷新
     */
    @Override
    public void setForceFresh(boolean freshEnable) {
        this.forceFresh = freshEnable;
    }

    @Override
    public void submitRequest(final ILayoutProtocolListener listener) {
        // Stored first because onStart, onResponse and onFail read this field, not the parameter.
        this.listener = listener;

        IMTOPDataObject mtopRequestData = getMtopRequestData();
        NetRequest netRequest = new NetRequest(mtopRequestData, LayoutProtocolResponse.class);
        // Boolean.parseBoolean returns false for null, so a missing key leaves the fallback off.
        boolean useCacheAfterNetRequestFail = options != null && Boolean.parseBoolean(options.get(USE_CACHE_AFTER_FAIL));
        if (useCacheAfterNetRequestFail) {
            netRequest.setUseCacheAfterNetRequestFail(true);
        }
        // An optional track key in the options is copied onto the request.
        if (options != null && options.containsKey("NetRequest-Track-Key")) {
            String trackKey = options.get("NetRequest-Track-Key");
            netRequest.setRequestTrackKey(trackKey);
        }
        if (forceFresh) {
            //强制刷新，从网络获取数据
            getDataFromNet(netRequest);
        } else {
            // 优先从缓存获取数据

            mTracing.trackGetProtocolFromCache();

            // The cache lookup is timed and reported with its page id, or with an empty id when
            // nothing was found.
            long start = SystemClock.elapsedRealtime();
            // 从缓存获取数据
            LayoutProtocolDO rawContainerDO = getDataFromCache(netRequest);

            CybertronConfig.getCybertMonitor().trackGetProtocolFromCache(rawContainerDO != null ? rawContainerDO.getPageId() : "", rawContainerDO != null, SystemClock.elapsedRealtime() - start);

            // With cyber_useCacheBeforeNet set to "true", any cached data is delivered at once and
            // the network is still queried. The listener can therefore get onRequestSuccess twice:
            // once from the cache and once from the reply.
            if (options != null && options.containsKey("cyber_useCacheBeforeNet") && "true".equals(options.get("cyber_useCacheBeforeNet"))) {
                // 先加载缓存再请求网络
                if (rawContainerDO != null) {
                    if (listener != null) {
                        listener.onRequestSuccess(rawContainerDO);
                    }
                }

                getDataFromNet(netRequest);

            } else if (rawContainerDO != null) {
                //缓存有数据就使用缓存，否则就从网络获取数据
                if (listener != null) {
                    // A cache hit without that option makes no network request for this call.
                    listener.onRequestSuccess(rawContainerDO);
                }
            } else {
                //缓存没有数据就从网络获取
                getDataFromNet(netRequest);
            }
        }
    }

    /**
     * 设置prefetchPageCacheKey，默认不做处理
     */
    protected void setPrefetchPageCacheKey(NetRequest netRequest, LayoutProtocolResponse response) {
    }

    /**
     * 从本地缓存获取container
     *
     * @param netRequest 请求
     * @return 数据
     */
    protected LayoutProtocolDO getDataFromCache(final NetRequest netRequest) {
        // The base version finds nothing, so unless a subclass overrides it, submitRequest always
        // falls through to the network.
        return null;
    }

    /**
     * 从网络获取container
     *
     * @param netRequest 请求
     */
    protected void getDataFromNet(final NetRequest netRequest) {

        mTracing.trackFetchProtocol();

        final long start = SystemClock.elapsedRealtime();

        // The context of mTracing's span is attached to the request so the network call joins that
        // trace.
        netRequest.setTracingContext(Tracer.getInstance().injectContextToMap(mTracing.getSpan().context()));

        NetService netDataService = ServiceManager.get(NetService.class);
        netDataService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onProgress(String event, int index, int total) {
            }

            @Override
            public void onDataArrive(final NetResult netResult) {
                // Taken before any processing, so the reported duration covers the round trip and
                // not the listener callbacks.
                long finishTimeStamp = SystemClock.elapsedRealtime();

                LayoutProtocolResponse response = null;

                boolean isSuccess = false;

                // Success needs a non-null result, API success and a data object, and the reply
                // must then also pass validateLayoutProtocol.
                if (netResult != null && netResult.isApiSuccess() && netResult.getData() != null) {
                    response = (LayoutProtocolResponse) netResult.getData();
                    if (validateLayoutProtocol(response)) {
                        isSuccess = true;
                        // The prefetch hook sees the reply before the listener does, and the
                        // backup copy is written only after the listener has been called.
                        setPrefetchPageCacheKey(netRequest, response);
                        onResponse(response);

                        // getDataFromLocalWhenFailed reads this copy back on a later failure for
                        // the same scene name.
                        BackupStore.getInstance().putCache(getSceneName(), response.getData());

                    } else {
                        // onFail runs before the fallback, so a listener may see onRequestFail
                        // followed by onRequestSuccess with backup or asset data.
                        onFail();
                        useCacheWhenFailed();

                        getDataFromNetFailed(netResult);
                    }
                } else {
                    onFail();
                    useCacheWhenFailed();

                    // Also reached when netResult is null; getDataFromNetFailed then throws inside
                    // its try block and only prints the trace.
                    getDataFromNetFailed(netResult);
                }

                // validateLayoutProtocol is false for a null response, so response.getData() is
                // read only for a valid reply; failed calls report an empty page id.
                CybertronConfig.getCybertMonitor().trackFetchProtocol(validateLayoutProtocol(response) ? response.getData().getPageId() : "", isSuccess, finishTimeStamp - start);

            }
        });
        // onRequestStart fires after the request has been handed to NetService.
        onStart();
    }

    protected LayoutProtocolDO getDataFromAsset() {
        return null;
    }

    protected LayoutProtocolDO getDataFromLocalWhenFailed() {
        // A backup from an earlier successful reply takes priority. The asset path is tried and
        // timed only when no backup is stored or the stored object is not a LayoutProtocolDO.
        Object backupData = BackupStore.getInstance().getCache(getSceneName());
        if (backupData instanceof LayoutProtocolDO) {
            return (LayoutProtocolDO) backupData;
        } else {
            mTracing.trackGetProtocolFromAsset();

            long start = SystemClock.elapsedRealtime();
            LayoutProtocolDO assetData = getDataFromAsset();
            CybertronConfig.getCybertMonitor().trackGetProtocolFromAsset(assetData != null ? assetData.getPageId() : "", assetData != null, SystemClock.elapsedRealtime() - start);

            return assetData;
        }
    }

    /**
     * Any fallback data is wrapped in a new LayoutProtocolResponse so it reaches the listener
     * through onResponse, like network data. When nothing is found, the listener hears nothing
     * more.
     */
    protected void useCacheWhenFailed() {
        LayoutProtocolDO protocolDO = getDataFromLocalWhenFailed();
        if (protocolDO != null) {
            LayoutProtocolResponse response = new LayoutProtocolResponse();
            response.setData(protocolDO);
            onResponse(response);
        }
    }

    protected void getDataFromNetFailed(NetResult netResult) {
        try {
            // Collects the error code, descriptions, timeout and, when headers exist, the
            // eagleeye-traceid header, then logs them with the response code and the scene name.
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("errorCode", netResult.getErrCode());
            extraParams.put("errorDesc", netResult.getErrDescription());
            extraParams.put("description", netResult.getDescription());
            extraParams.put("timeout", String.valueOf(netResult.getTimeoutTime()));
            if (netResult.headerFields != null) {
                String traceId = HeaderHandlerUtil.getSingleHeaderFieldByKey(netResult.headerFields, "eagleeye-traceid");
                extraParams.put("traceId", traceId);
            }
            DLog.eR("getDataFromNetFailed", Integer.toString(netResult.getResponseCode()), extraParams, getSceneName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务端sceneName
     *
     * @return sceneName
     */
    protected String getSceneName() {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String sceneName = uri.getQueryParameter("sceneName");
            return TextUtils.isEmpty(sceneName) ? url : sceneName;
        }
        return url;
    }

    /**
     * 开始请求
     */
    protected void onStart() {
        if (listener != null) {
            listener.onRequestStart();
        }
    }

    /**
     * 响应
     *
     * @param response 响应
     */
    protected void onResponse(LayoutProtocolResponse response) {
        // A null response counts as failure, so a set listener always gets one of the two
        // callbacks.
        if (listener != null && response != null) {
            listener.onRequestSuccess(response.getData());
        } else if (listener != null) {
            listener.onRequestFail();
        }
    }

    /**
     * 失败
     */
    protected void onFail() {
        if (listener != null) {
            listener.onRequestFail();
        }
    }

    /**
     * mtop请求mapping协议
     *
     * @return mtop dataObject
     */
    protected IMTOPDataObject getMtopRequestData() {
        LayoutProtocolMtopRequest mtopRequest = new LayoutProtocolMtopRequest();

        Map<String, String> params = new HashMap<>();

        // Options are copied first and the url's parameters second, so a url parameter overrides
        // an option with the same key. spanContext is dropped before sending.
        if (this.options != null && this.options.size() > 0) {
            params.putAll(this.options);
        }

        params.remove("spanContext");

        Map<String, String> parsedParams = LayoutProtocolUrlParse.parse(url);
        if (parsedParams.size() > 0) {
            params.putAll(parsedParams);
        }

        // sceneName from either source wins. Otherwise sceneCode is checked in the parsed url;
        // since parsedParams was merged into params, the value read is the url's. For example, a
        // url giving {sceneCode: a} sets the scene name to "a".
        if (params.containsKey("sceneName")) {
            mtopRequest.setSceneName(params.get("sceneName"));
        } else if (parsedParams.containsKey("sceneCode")) {
            mtopRequest.setSceneName(params.get("sceneCode"));
        } else {
            // With neither key, debug builds throw CTRuntimeException; other builds only log and
            // send the request with a null sceneName.
            Log.e(CybertronConfig.LOG_TAG, "layout protocol param invalid");
            if (Global.isDebug()) {
                throw new CTRuntimeException("mtop api must have sceneName param");
            }

        }

        // All merged params, scene keys included, go out as one JSON string. For example, options
        // {a: "1", spanContext: "s"} and url {sceneName: "home"} give
        // {"a":"1","sceneName":"home"}.
        mtopRequest.setParam(JSON.toJSONString(params));

        // The gray flag follows the SDK debug setting.
        mtopRequest.setIsGray(AliSettings.TAO_SDK_DEBUG);

        return mtopRequest;
    }

    /**
     * protocol验证，过滤非法数据
     *
     * @param response 网络数据
     * @return true可用，false不可用
     */
    protected boolean validateLayoutProtocol(LayoutProtocolResponse response) {
        // Rejects a null reply, null data, and null or empty components, so an empty component
        // list is handled like a failed call.
        return response != null
                && response.getData() != null
                && response.getData().getComponents() != null
                && !response.getData().getComponents().isEmpty();
    }
}
