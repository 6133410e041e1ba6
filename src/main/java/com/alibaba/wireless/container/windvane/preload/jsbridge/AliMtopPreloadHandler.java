/*
 * Exposes preloaded and streamed Mtop data to H5 pages through WindVane JS bridge actions. "send"
 * returns data prefetched by H5PreloadRequestManager or, when the page URL carries dataPrefetch,
 * by CommonDataPrefetchHelper. It does the blocking wait on an AliThreadPool thread and posts the
 * reply through Handler_. "prefetch" groups a list of prefetch configs by URL key and starts them.
 * "streamRequest" opens a streaming connection whose handle stays in netStreamRequestHandleMap
 * until the stream errors or finishes, "cancelStreamRequest" cancels it, or the plugin is
 * destroyed.
 */
package com.alibaba.wireless.container.windvane.preload.jsbridge;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.performance.PerformanceDataFetcher;
import com.alibaba.wireless.container.windvane.preload.CommonDataPrefetchHelper;
import com.alibaba.wireless.container.windvane.preload.H5PreloadRequestManager;
import com.alibaba.wireless.container.windvane.preload.request.H5PreloadRequest;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.stream.NetStreamDataListener;
import com.alibaba.wireless.net.stream.NetStreamDataResult;
import com.alibaba.wireless.net.stream.NetStreamErrorEvent;
import com.alibaba.wireless.net.stream.NetStreamEvent;
import com.alibaba.wireless.net.stream.NetStreamFinishEvent;
import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.alibaba.wireless.popview.data.DataCenter;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliMtopPreloadHandler extends BaseAliWvApiPlugin {

    /**
     * Open streams by request id. An entry is added once streamRequest gets a handle with an id,
     * and removed on error, finish, cancel or onDestroy.
     */
    private final Map<String, NetStreamRequestHandle> netStreamRequestHandleMap = new HashMap<String, NetStreamRequestHandle>();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        if ("send".equals(action)) {
            if (TextUtils.isEmpty(params)) {
                reportFail(wvCallBackContext);
                return true;
            }
            final JSONObject json = JSON.parseObject(params);
            if (json == null) {
                reportFail(wvCallBackContext);
                return true;
            }

            // The URL comes from the params' url field or, if that is empty, from the web view's
            // current URL. A truthy dataPrefetch flag on it routes to the common prefetch path;
            // otherwise the H5PreloadRequestManager path handles the request.
            String url = json.getString("url");
            if (TextUtils.isEmpty(url) && mWebView != null) {
                url = mWebView.getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                boolean onlinePrefetch = uri.getBooleanQueryParameter("dataPrefetch", false);
                if (onlinePrefetch) {
                    handleCommonDataPrefetch(url, wvCallBackContext);
                    return true;
                }
            }
            handleSendAction(json, wvCallBackContext);

        } else if ("prefetch".equals(action)) {
            // Fails when parsing yields null or when dataPrefetches is not an array.
            final JSONObject json = JSON.parseObject(params);
            if (json == null || json.getJSONArray("dataPrefetches") == null) {
                reportFail(wvCallBackContext);
                return true;
            }
            // After the prefetches start no callback is made; only the failure branch above
            // answers the page.
            startPrefetch(json.getJSONArray("dataPrefetches"));
        } else if ("getRHBPrefetchData".equals(action)) {
            // Looks up the config stored under the exact current web view URL. Anything other than
            // a JSONObject, including null, yields a bare error().
            String url = mWebView.getUrl();
            Object object = DataCenter.getInstance().getConfig(url);
            if (object instanceof JSONObject) {
                wvCallBackContext.success(((JSONObject) object).toJSONString());
            } else {
                wvCallBackContext.error();
            }
        } else if ("streamRequest".equals(action)) {
            if (TextUtils.isEmpty(params)) {
                reportFail(wvCallBackContext);
                return true;
            }
            final JSONObject json = JSON.parseObject(params);
            if (json == null) {
                reportFail(wvCallBackContext);
                return true;
            }
            handleStreamRequest(json, wvCallBackContext);
        } else if ("cancelStreamRequest".equals(action)) {
            if (TextUtils.isEmpty(params)) {
                reportFail(wvCallBackContext);
                return true;
            }
            final JSONObject json = JSON.parseObject(params);
            if (json == null) {
                reportFail(wvCallBackContext);
                return true;
            }
            cancelHandleStreamRequest(json, wvCallBackContext);

        }

        // Returns true for every action, including unknown ones, so the bridge treats each as
        // handled.
        return true;
    }


    /**
     * Builds an H5PreloadRequest from api, v and every data field. The stored result is found only
     * if this request equals a key stored by H5PreloadRequestManager.submitPreloadRequest, as
     * decided by H5PreloadRequest equality.
     */
    private void handleSendAction(JSONObject json, final WVCallBackContext wvCallBackContext) {
        final String api = json.getString("api");
        final String v = json.getString("v");

        final H5PreloadRequest request = new H5PreloadRequest();
        request.API_NAME = api;
        request.VERSION = v;
        JSONObject data = json.getJSONObject("data");
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                request.put(e.getKey(), e.getValue());
            }
        }
        // Runs off the calling thread because getPreloadDataAsync may block for up to two seconds.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                try {
                    long startTime = System.currentTimeMillis();
                    String data = H5PreloadRequestManager.getInstance().getPreloadDataAsync(request);
                    String pageId = "Page_" + CamelCaseUtil.urlToCamelCase((String) request.get("url"));
                    // An empty or null result (no entry, an error callback or a timeout) replies
                    // success false and records hit 0. Otherwise the raw response is parsed and
                    // nested under data, with hit 1. Both branches record the elapsed wait as
                    // tsp_whpha_data_load.
                    if (TextUtils.isEmpty(data)) {
                        result.put("success", false);
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                wvCallBackContext.error(result.toJSONString());
                            }
                        });
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_hit", "0");
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_load", (System.currentTimeMillis() - startTime) + "");
                    } else {
                        result.put("success", true);
                        // JSONObject.parse throws on malformed text; that exception lands in the
                        // catch below.
                        result.put("data", JSONObject.parse(data));
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                wvCallBackContext.success(result.toJSONString());
                            }
                        });
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_hit", "1");
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_load", (System.currentTimeMillis() - startTime) + "");
                    }
                    Log.d("AliMtopPreloadHandler", "jsbridge request:" + request.API_NAME);
                    Log.d("AliMtopPreloadHandler", "jsbridge get data cost time:" + (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("success", false);
                    // This error callback runs directly on the pool thread, unlike the others,
                    // which are posted through Handler_.
                    wvCallBackContext.error(result.toJSONString());
                }
            }
        });
    }

    /**
     * Gives the same reply shape and metrics as handleSendAction. The data comes from
     * CommonDataPrefetchHelper by URL, and the page id is built from the given URL.
     */
    private void handleCommonDataPrefetch(final String url, final WVCallBackContext wvCallBackContext) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                try {
                    long startTime = System.currentTimeMillis();
                    String data = CommonDataPrefetchHelper.getInstance().getPreloadData(url);
                    String pageId = "Page_" + CamelCaseUtil.urlToCamelCase(url);
                    if (TextUtils.isEmpty(data)) {
                        result.put("success", false);
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                wvCallBackContext.error(result.toJSONString());
                            }
                        });
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_hit", "0");
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_load", (System.currentTimeMillis() - startTime) + "");
                    } else {
                        result.put("success", true);
                        result.put("data", JSONObject.parse(data));
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                wvCallBackContext.success(result.toJSONString());
                            }
                        });
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_hit", "1");
                        PerformanceDataFetcher.getInstance().putPerformanceData(pageId, "tsp_whpha_data_load", (System.currentTimeMillis() - startTime) + "");
                    }
                    Log.d("AliMtopPreloadHandler", "jsbridge get data cost time:" + (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("success", false);
                    wvCallBackContext.error(result.toJSONString());
                }
            }
        });
    }

    /**
     * Groups configs by CommonDataPrefetchHelper's URL key and passes the whole grouping to init
     * before any startPrefetch call. Example: entries a and b whose URLs map to key k, and c with
     * key m, give {k:[a,b], m:[c]}; startPrefetch then runs for the URLs of a, b and c in that
     * order.
     */
    private void startPrefetch(JSONArray prefetches) {
        try {
            JSONObject preloadJson = new JSONObject();
            // prefetch json
            List<String> uris = new ArrayList<>();
            for (int i = 0; i < prefetches.size(); i++) {
                JSONObject prefetchJson = prefetches.getJSONObject(i);
                String uri = prefetchJson.getString("url");
                // The uris list keeps duplicates, so a URL that is listed twice is started twice.
                uris.add(uri);
                String key = CommonDataPrefetchHelper.getInstance().getUrlKey(uri);
                if (preloadJson.getJSONArray(key) != null) {
                    preloadJson.getJSONArray(key).add(prefetchJson);
                } else {
                    JSONArray dataPrefetches = new JSONArray();
                    dataPrefetches.add(prefetchJson);
                    preloadJson.put(key, dataPrefetches);
                }
            }
            CommonDataPrefetchHelper.getInstance().init(preloadJson);
            for (int i = 0; i < uris.size(); i++) {
                CommonDataPrefetchHelper.getInstance().startPrefetch(Uri.parse(uris.get(i)));
            }
        } catch (Exception e) {
            // Any exception stops the remaining grouping or starts, and no callback is made.
            e.printStackTrace();
        }
    }

    /**
     * The shared failure reply: {"success": false} sent through error.
     */
    private void reportFail(WVCallBackContext wvCallBackContext) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        wvCallBackContext.error(result.toJSONString());
    }

    /**
     * 处理流式接口请求
     */
    private void handleStreamRequest(JSONObject json, final WVCallBackContext wvCallBackContext) {
        final String api = json.getString("api");
        final String v = json.getString("v");
        // getIntValue gives 0 when timeout is missing, so the default applies: 4 * 60 = 240
        // seconds, passed on as 240000 ms.
        int timeout = json.getIntValue("timeout");
        if (timeout <= 0) {
            timeout = 4 * 60;
        }
        // An empty api fails with a message, and no stream is opened.
        if (TextUtils.isEmpty(api)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "data.api is empty");
            return;
        }
        String version = TextUtils.isEmpty(v) ? "1.0" : v;
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = api;
        mtopApi.VERSION = version;
        JSONObject data = json.getJSONObject("data");
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                mtopApi.put(e.getKey(), e.getValue());
            }
        }
        NetRequest netRequest = new NetRequest(mtopApi, POJOResponse.class);
        NetService netService = ServiceManager.get(NetService.class);

        // The callback is kept alive across chunks: the init reply and every data chunk use
        // keep-alive success calls, while error and finish are terminal and drop the stored
        // handle.
        NetStreamRequestHandle netStreamRequestHandle = netService.asyncStreamConnect(netRequest, timeout * 1000, new NetStreamDataListener() {
            @Override
            public void onReceiveData(NetStreamDataResult netStreamDataResult) {
                // A chunk whose data is not a POJOResponse is dropped without a callback.
                if (netStreamDataResult.data instanceof POJOResponse) {
                    JSONObject result = POJOToJSON((POJOResponse) netStreamDataResult.data);
                    result.put("streamStatus", "receiving");
                    JSAPIUtil.callbackSuccessAndKeepAlive(wvCallBackContext, result);
                }
            }


            // Reports the event JSON as the failure message text. Removal uses the requestId given
            // by the service, which must match the id stored below for the entry to be dropped.
            @Override
            public void onError(NetStreamErrorEvent netStreamErrorEvent, String requestId) {
                JSONObject result = streamEventToJSON(netStreamErrorEvent);
                JSAPIUtil.callbackfail(wvCallBackContext, result.toJSONString());
                netStreamRequestHandleMap.remove(requestId);

            }

            @Override
            public void onFinish(NetStreamFinishEvent netStreamFinishEvent, String requestId) {
                JSAPIUtil.callbackSuccess(wvCallBackContext, streamEventToJSON(netStreamFinishEvent));
                netStreamRequestHandleMap.remove(requestId);
            }

            // Copies api, v, ret and data. A null response gives an empty object, to which the
            // caller still adds streamStatus.
            private JSONObject POJOToJSON(POJOResponse pojo) {
                JSONObject result = new JSONObject();
                if (pojo != null) {
                    result.put("api", pojo.getApi());
                    result.put("v", pojo.getV());
                    result.put("ret", pojo.getRet());
                    result.put("data", pojo.getData());
                }
                return result;
            }

            // Sets streamStatus by event type and copies retCode, retMsg and receivedDataCounts
            // (as a string). A null event gives {}.
            private JSONObject streamEventToJSON(NetStreamEvent netStreamEvent) {
                JSONObject result = new JSONObject();
                if (netStreamEvent != null) {
                    if (netStreamEvent instanceof NetStreamErrorEvent) {
                        result.put("streamStatus", "error");
                    } else if (netStreamEvent instanceof NetStreamFinishEvent) {
                        result.put("streamStatus", "finish");
                    }
                    result.put("retCode", netStreamEvent.retCode);
                    result.put("retMsg", netStreamEvent.retMsg);
                    result.put("receivedDataCounts", String.valueOf(netStreamEvent.receivedDataCounts));
                }
                return result;
            }
        });
        // Without a handle or id the page gets no init reply and cannot cancel the stream by id.
        // The requestId in this reply is the value cancelStreamRequest expects.
        if (netStreamRequestHandle != null && netStreamRequestHandle.getRequestId() != null) {
            JSONObject result = new JSONObject();
            result.put("streamStatus", "init");
            result.put("requestId", netStreamRequestHandle.getRequestId());
            JSAPIUtil.callbackSuccessAndKeepAlive(wvCallBackContext, result);
            netStreamRequestHandleMap.put(netStreamRequestHandle.getRequestId(), netStreamRequestHandle);
        }
    }

    /**
     * 取消流式接口请求
     */
    private void cancelHandleStreamRequest(JSONObject json, final WVCallBackContext wvCallBackContext) {
        final String requestId = json.getString("requestId");
        if (TextUtils.isEmpty(requestId)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "data.requestId is empty");
            return;
        }
        // Ids that are unknown, including those already finished, errored or cancelled, fail with
        // "requestId not found".
        if (!netStreamRequestHandleMap.containsKey(requestId)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "requestId not found");
            return;
        }
        NetStreamRequestHandle netStreamRequestHandle = netStreamRequestHandleMap.get(requestId);
        // Removes the entry by the handle's own id. Success is reported even if the map held null
        // under this id.
        if (netStreamRequestHandle != null) {
            netStreamRequestHandle.cancelRequest();
            netStreamRequestHandleMap.remove(netStreamRequestHandle.getRequestId());
        }
        JSONObject result = new JSONObject();
        result.put("cancelStreamRequest", "success");
        JSAPIUtil.callbackSuccess(wvCallBackContext, result);
    }


    /**
     * Cancels every open stream so that none outlives the plugin, then empties the map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (NetStreamRequestHandle handle : netStreamRequestHandleMap.values()) {
            handle.cancelRequest();
        }
        netStreamRequestHandleMap.clear();
    }
}
