package com.alibaba.wireless.mvvm.support.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.model.BaseModelSupport;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A domain model fed by one gateway API. {@link #load} sends the API through the NetService and
 * stores the parsed model under the default key; {@link #requestApiData} is the synchronous form.
 * With {@link MtopApi#MOCK_DATA} set the answer is read from the asset
 * {@code mock/<api>_<version>.json} instead of the network.
 */
public class MtopModelSupport extends BaseModelSupport {

    protected final NetService netService;
    private MtopApi api;

    public MtopModelSupport(MtopApi api) {
        this.api = api;
        this.netService = ServiceManager.get(NetService.class);
    }

    public MtopApi getApi() {
        return api;
    }

    /** Only one API feeds this model, so results are never split by API. */
    public boolean isMultiApi() {
        return false;
    }

    @Override
    public void load(IDataLoadCallback callback) {
        load(callback, getApi());
    }

    /** Loads the given API (it becomes this model's API), reporting LOADING first. */
    public void load(final IDataLoadCallback callback, final MtopApi api) {
        if (api == null) {
            if (callback != null) {
                callback.onLoadEvent(DataLoadEvent.NO_DATA);
            }
            return;
        }
        this.api = api;
        if (callback != null) {
            callback.onLoadEvent(DataLoadEvent.LOADING);
        }
        if (api.MOCK_DATA) {
            deliver(readMockData(api.API_NAME, api.VERSION, api.responseClass), callback);
            return;
        }
        netService.asynConnect(new NetRequest(api, api.responseClass), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                deliver(netResult, callback);
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }

    private void deliver(NetResult netResult, IDataLoadCallback callback) {
        if (callback == null) {
            callback = NO_CALLBACK;
        }
        if (netResult == null || netResult.getData() == null) {
            callback.onLoadEvent(netResult != null && netResult.getResponseCode() <= 0
                    ? DataLoadEvent.NO_NET : DataLoadEvent.NO_DATA);
            return;
        }
        if (!netResult.isSuccess() && netResult.getResponseCode() != 304) {
            callback.onLoadEvent(DataLoadEvent.NO_DATA);
            return;
        }
        if (!netResult.isApiSuccess()) {
            callback.onError(netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
            return;
        }
        Object data = netResult.getData();
        Object model;
        if (data instanceof MtopResponseData) {
            model = ((MtopResponseData) data).getModel();
        } else if (data instanceof BaseOutDo) {
            model = ((BaseOutDo) data).getData();
        } else {
            model = data;
        }
        if (model == null) {
            callback.onLoadEvent(DataLoadEvent.NO_DATA);
            return;
        }
        dataMap.put(DEFAULT_DATA_KEY, model);
        updateData();
        callback.onLoadEvent(DataLoadEvent.SUCCESS);
    }

    /** Sends the API synchronously and answers the raw result (null when no service). */
    protected NetResult requestApiData(MtopApi api) {
        if (api.MOCK_DATA) {
            return readMockData(api.API_NAME, api.VERSION, api.responseClass);
        }
        if (netService == null) {
            return null;
        }
        return netService.syncConnect(new NetRequest(api, api.responseClass));
    }

    /**
     * The answer of an API read from the asset {@code mock/<apiName>_<version>.json}, parsed into
     * the response class; null when there is no such asset or it does not parse.
     */
    protected NetResult readMockData(String apiName, String version, Class<?> responseClass) {
        Context context = AppUtil.getApplication();
        if (context == null || apiName == null) {
            return null;
        }
        String path = "mock/" + apiName + "_" + version + ".json";
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            NetResult result = new NetResult();
            result.setBytedata(bytes);
            result.setResponseCode(200);
            Object data = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8),
                    responseClass != null ? responseClass : POJOResponse.class);
            result.setData(data);
            result.setErrCode(NetResult.API_SUCCESS);
            return result;
        } catch (IOException | RuntimeException e) {
            android.util.Log.w("MtopModelSupport", "no mock data at " + path + ": " + e);
            return null;
        }
    }

    private static final IDataLoadCallback NO_CALLBACK = new IDataLoadCallback() {
        @Override
        public void onLoadEvent(DataLoadEvent event) {
        }

        @Override
        public void onError(String errCode, String errMsg, Object data) {
        }
    };
}
