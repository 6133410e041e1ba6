/*
 * Sends one asynchronous gateway request built from the options given to setOptions, and reports
 * the outcome to the listener set by setDataLoadListener. A response without a video object is
 * reported as a failure with the result's error description. Otherwise the video object is mapped
 * to AliFloatVideoData and reported first, and the top-level highlights follow as extra data when
 * they are non-empty. destroy sets a flag and drops the listener so a later response reports
 * nothing, and requestData clears that flag again.
 */
package com.taobao.taolive.sdk.core.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.taobao.taolive.sdk.business.detail.AliFloatExtraVideoData;
import com.taobao.taolive.sdk.business.detail.AliFloatVideoData;
import com.taobao.taolive.sdk.core.interfaces.IDataProvider;

import java.util.Map;

/**
 * Loads a page's floating video from the gateway with the page's options (offerId, scene): the
 * video data first, then its selling point as extra data. No video, or a failed request, is a
 * failure.
 */
public class FloatVideoDataProvider implements IDataProvider {
    public static final String API = "mtop.alibaba.wireless.live.queryFloatVideo";

    private IDataLoadListener mListener;
    private Map<String, String> mOptions;
    private boolean mDestroyed;

    @Override
    public void setDataLoadListener(IDataLoadListener listener) {
        mListener = listener;
    }

    @Override
    public void setOptions(Map<String, String> options) {
        mOptions = options;
    }

    @Override
    public void requestData() {
        mDestroyed = false;
        MtopApi api = new MtopApi();
        api.API_NAME = API;
        api.VERSION = "1.0";
        // With null options the request goes out with no parameters.
        if (mOptions != null) {
            for (Map.Entry<String, String> option : mOptions.entrySet()) {
                api.put(option.getKey(), option.getValue());
            }
        }
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(new NetRequest(api, POJOResponse.class), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                // Reads the field once, so the check and the calls below use the same listener
                // even if destroy clears the field in between.
                IDataLoadListener listener = mListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                // data stays null for a null result, a failed API call or a payload that is not a
                // POJOResponse, and each of these ends in the failure branch.
                JSONObject data = result != null && result.isApiSuccess() && result.getData() instanceof POJOResponse
                        ? ((POJOResponse) result.getData()).getData() : null;
                JSONObject video = data == null ? null : data.getJSONObject("video");
                if (video == null) {
                    listener.onDataLoadFail(result == null ? null : result.errDescription);
                    return;
                }
                listener.onDataLoadSuccess(video.toJavaObject(AliFloatVideoData.class));
                // Highlights come from the top-level data, not from the video object, so a video
                // with no highlights still succeeds and only the extra call is skipped.
                String highlights = data.getString("highlights");
                if (!TextUtils.isEmpty(highlights)) {
                    AliFloatExtraVideoData extra = new AliFloatExtraVideoData();
                    extra.highlights = highlights;
                    listener.onExtraDataLoadSuccess(extra);
                }
            }

            @Override
            public void onProgress(String desc, int size, int total) {
            }
        });
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
