/*
 * Fetches a music item, including its download url, by id over mtop, and keeps the result in a
 * file cache for each id. requestNet fills a MusicUrlRequest from the params, applies the params'
 * timeout to both the connection and the socket, and starts it with this object as the callback. A
 * successful response with data is saved to the cache and then given to the listener. Cached JSON
 * is parsed back into a MusicItemBean, and handleCacheLoaded passes it to the same listener
 * onSuccess, so the listener gets one item type whether it comes from the cache or the network.
 */
package com.taobao.taopai.material.request.musicurl;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 获取音乐 download url 业务
 */
public class MusicUrlBusiness extends BaseMaterialBusiness<MusicItemBean> {
    private RemoteBusiness mRemoteBusiness;
    private MusicUrlParams mParams;
    private IMusicUrlListener mListener;
    private static final String TAG = "MusicUrl";


    public MusicUrlBusiness(MusicUrlParams params, IMusicUrlListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
    }

    @Override
    public void requestNet() {
        MusicUrlRequest request = new MusicUrlRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVersion());
        request.setId(mParams.getId());
        request.setVendorType(mParams.getVendorType());

        mRemoteBusiness = RemoteBusiness.build(request);
        // One value is used for both phases; for example, 5000 makes the connect and the socket
        // read each wait up to 5000 ms.
        mRemoteBusiness.setConnectionTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        mRemoteBusiness.setSocketTimeoutMilliSecond(mParams.getRequestOutTimeMs());
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(MusicUrlResponse.class);
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getCacheFilePath() {
        // The id is part of the name, so each item has its own file: id 42 maps to the cache path
        // plus "music_url_42".
        return PathConfig.getMaterialResponseCachePath() + "music_url_" + mParams.getId();
    }

    @Override
    protected MusicItemBean parseCacheData(String cacheJson) {
        // The JSON string is parsed with fastjson as the same bean type that saveCache receives in
        // onSuccess.
        return JSON.parseObject(cacheJson, MusicItemBean.class);
    }

    @Override
    protected void handleCacheLoaded(MusicItemBean musicItemBean) {
        // A cache hit reports through the same callback as a network success, so the listener does
        // not need to tell the two apart.
        if (mListener != null) {
            mListener.onSuccess(musicItemBean);
        }
    }

    @Override
    protected String getUtRequestKey() {
        return "music_url";
    }

    @Override
    public void onSuccess(int id, MtopResponse response, BaseOutDo baseOutDo, Object arg) {
        super.onSuccess(id, response, baseOutDo, arg);

        // Without a listener, only the base class handling runs.
        if (mListener == null) {
            return;
        }

        if (response == null) {
            mListener.onFail("success_response_null", "");
        } else if (baseOutDo instanceof MusicUrlResponse) {
            MusicUrlResponse IDResponse = (MusicUrlResponse) baseOutDo;
            if (IDResponse.getData() != null) {
                //保存缓存
                saveCache(IDResponse.getData());

                // The listener is called after the cache is saved, so the file is already written
                // when it acts on the result.
                mListener.onSuccess(IDResponse.getData());
            } else {//没正常返回就走失败回调，不存缓存
                mListener.onFail(response.getRetCode(), "getData is null");
            }
        } else {
            // Reached when the outcome object is null or of an unexpected type; nothing is cached
            // in this case.
            mListener.onFail(response.getRetCode(), "success data == null," + response.toString());
        }
    }

    @Override
    public void onSystemError(int id, MtopResponse response, Object arg) {
        super.onSystemError(id, response, arg);
        MaterialErrorHandler.handleError(mListener, response, "system_error_response_null");
    }

    @Override
    public void onError(int id, MtopResponse response, Object arg) {
        super.onError(id, response, arg);
        // A business error goes through the same shared handler as a system error but with its own
        // label.
        MaterialErrorHandler.handleError(mListener, response, "error_response_null");
    }
}
