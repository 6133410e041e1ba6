/*
 * Extends the mtop model support with tracing, POST selection and a dedicated request for the pure
 * component data API. requestApiData serves synchronous loads and load serves asynchronous ones.
 * Both remove the control keys spanContext and methodType, and load also removes
 * NetRequest-Track-Key, from the api map before it is given to NetRequest. Their values are
 * applied to the NetRequest instead. load takes its request from getNetRequest, and its callback
 * copies the results into dataMap and calls updateData before signalling SUCCESS.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopModelSupport;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.opentracing.span.SpanContextJson;
import com.alibaba.wireless.util.AliSettings;
import com.taobao.analysis.v3.Tracer;
import com.taobao.opentracing.api.SpanContext;

import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class ListModelSupport extends MtopModelSupport {
    public ListModelSupport(MtopApi api) {
        super(api);
    }

    @Override
    protected NetResult requestApiData(MtopApi api) {
        NetResult netResult = null;
        String track = "";
        // String.valueOf turns the stored object into the serialized span context. The key is
        // removed only when that text is non-empty, so an empty value stays in the map.
        if (api.containsKey("spanContext")) {
            track = String.valueOf(api.get("spanContext"));
        }
        if (!TextUtils.isEmpty(track)) {
            api.remove("spanContext");
        }
        // This API is sent as a PureComponentDataRequest built from the api map, not as the map
        // itself.
        if ("mtop.alibaba.wcs.getPureComponentData".equals(api
                .API_NAME)) {
            PureComponentDataRequest request = new PureComponentDataRequest();
            request.API_NAME = api.API_NAME;
            request.VERSION = api.VERSION;
            request.isGray = AliSettings.TAO_SDK_DEBUG;
            // A missing componentId becomes the text "null" through String.valueOf.
            request.componentId = String.valueOf(api.get("componentId"));
            if (api.get("param") != null) {
                // The param object is serialized to a JSON string with fastjson before it is set.
                request.setParam(JSON.toJSONString(api.get("param")));
            }
            final NetRequest netRequest = new NetRequest(request, api.responseClass);
            if (!TextUtils.isEmpty(track)) {
                SpanContext spanContext = SpanContextJson.parse(track);
                netRequest.setTracingContext(Tracer.getInstance().injectContextToMap(spanContext));
            }
            // Mock data is checked after the request is built and is returned without any network
            // call.
            if (api.MOCK_DATA) {
                return readMockData(api.API_NAME, api.VERSION,
                        api.responseClass);
            }

            netResult = netService.syncConnect(netRequest);
        } else {
            if (api.containsKey("methodType")) {
                // methodType is removed from the map before the map is wrapped in the request,
                // whichever branch follows.
                final Object methodType = api.remove("methodType");
                final NetRequest netRequest = new NetRequest(api, api.responseClass);
                if (!TextUtils.isEmpty(track)) {
                    SpanContext spanContext = SpanContextJson.parse(track);
                    netRequest.setTracingContext(Tracer.getInstance().injectContextToMap(spanContext));
                }
                if (methodType instanceof String) {
                    String mt = (String)methodType;
                    // Matches post in any letter case; any other value, or a value that is not a
                    // String, falls back to the parent implementation. methodType and spanContext
                    // are no longer in the map at that point.
                    if ("post".equalsIgnoreCase(mt)) {
                        netRequest.setMethodPost(true);
                    } else {
                        return super.requestApiData(api);
                    }
                } else {
                    return super.requestApiData(api);
                }

                if (api.MOCK_DATA) {
                    return readMockData(api.API_NAME, api.VERSION, api.responseClass);
                }

                netResult = netService.syncConnect(netRequest);
            } else {
                // Without methodType the parent builds the request; spanContext has already been
                // removed from the map here.
                netResult = super.requestApiData(api);
            }
        }

        return netResult;
    }

    @Override
    public void load(final IDataLoadCallback callback) {
        // Start time for the cost logged when the response arrives.
        final long start = System.currentTimeMillis();
        final MtopApi api = getApi();
        String trackKey = null;
        if (api.containsKey("NetRequest-Track-Key")) {
            trackKey = (String)api.get("NetRequest-Track-Key");
        }
        if (!TextUtils.isEmpty(trackKey)) {
            api.remove("NetRequest-Track-Key");
        }
        String track = "";
        if (api.containsKey("spanContext")) {
            track = String.valueOf(api.get("spanContext"));
        }
        if (!TextUtils.isEmpty(track)) {
            api.remove("spanContext");
        }
        // Built before methodType is read, so a POST flag can still be set on it.
        NetRequest netRequest = getNetRequest(api);
        netRequest.setRequestTrackKey(trackKey);
        if (!TextUtils.isEmpty(track)) {
            SpanContext spanContext = SpanContextJson.parse(track);
            netRequest.setTracingContext(Tracer.getInstance().injectContextToMap(spanContext));
        }
        // Removed in every case; a missing key gives null, which is not a String, so the request
        // keeps its default method.
        final Object methodType = api.remove("methodType");
        if (methodType instanceof String) {
            String mt = (String)methodType;
            if ("post".equalsIgnoreCase(mt)) {
                netRequest.setMethodPost(true);
            }
        }

        this.netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                Log.d("CybertMonitor-ListModelSupport", "load api: " + api.API_NAME + " cost time: " + (System.currentTimeMillis() - start));
                if (netResult == null) {
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                } else if(netResult.isSuccess() || netResult.getResponseCode() == 304){
                    if (netResult.getData() == null) {
                        callback.onLoadEvent(DataLoadEvent.NO_DATA);
                    } else if (!netResult.isApiSuccess()) {
                        callback.onError(netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    } else {
                        Object value;
                        if (isMultiApi()) {
                            // For multi-API loads the data is a map keyed per API. Each value is
                            // unwrapped and stored in dataMap under the same key.
                            Map<String, Object> apiResults = (Map)netResult.getData();
                            Iterator it = apiResults.keySet().iterator();

                            while (it.hasNext()) {
                                Object key = it.next();
                                // MtopResponseData values give their model; any other value is
                                // cast to BaseOutDo and its data is taken.
                                if (apiResults.get(key) instanceof MtopResponseData) {
                                    value = ((MtopResponseData)apiResults.get(key)).getModel();
                                } else {
                                    value = ((BaseOutDo)apiResults.get(key)).getData();
                                }

                                dataMap.put(key, value);
                            }
                        } else {
                            if (netResult.getData() instanceof MtopResponseData) {
                                // A single API stores its result under DEFAULT_DATA_KEY.
                                dataMap.put("DEFAULT_DATA_KEY", ((MtopResponseData)netResult.getData()).getModel());
                            } else {
                                dataMap.put("DEFAULT_DATA_KEY", ((BaseOutDo)netResult.getData()).getData());
                            }
                        }

                        // updateData runs before SUCCESS is sent, so the callback is invoked only
                        // after dataMap has been filled.
                        updateData();
                        callback.onLoadEvent(DataLoadEvent.SUCCESS);
                    }
                } else {
                    // A transport failure other than 304 is reported as NO_DATA, without error
                    // details.
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                }
            }

            public void onProgress(String requestIdentifer, int currentSize, int totalSize) {
            }
        });
    }

    /**
     * Builds the request that load sends. For the pure component API it also sets the flag to use
     * cached data before the network request, which requestApiData does not set.
     */
    protected NetRequest getNetRequest(MtopApi api) {
        NetRequest netRequest = null;
        if ("mtop.alibaba.wcs.getPureComponentData".equals(api
                .API_NAME)) {
            PureComponentDataRequest request = new PureComponentDataRequest();
            request.API_NAME = api.API_NAME;
            request.VERSION = api.VERSION;
            request.isGray = AliSettings.TAO_SDK_DEBUG;
            request.componentId = String.valueOf(api.get("componentId"));
            if (api.get("param") != null) {
                request.setParam(JSON.toJSONString(api.get("param")));
            }
            netRequest = new NetRequest(request, api.responseClass);
            netRequest.setUseCacheBeforeNetRequest(true);
        } else {
            netRequest = new NetRequest(api, api.responseClass);
        }
        return netRequest;
    }
}
