/*
 * Sends one music report over mtop and forwards the outcome to an IMusicReportListener. requestNet
 * copies the id, vendor type, biz line and scene, client version and event string from the params
 * into a MusicReportRequest, then starts it through a RemoteBusiness that calls back into this
 * object. Each callback runs the base class handler first and then notifies the listener. The
 * cache hooks are empty, so a report result is never stored or read back.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 上报业务
 */
public class MusicReportBusiness extends BaseMaterialBusiness<Object> {
    private MusicReportParams mParams;
    private IMusicReportListener mListener;
    private RemoteBusiness mRemoteBusiness;


    public MusicReportBusiness(MusicReportParams params, IMusicReportListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected void handleCacheLoaded(Object o) {
    }

    @Override
    protected MusicItemBean parseCacheData(String cacheJson) {
        return null;
    }

    /**
     * 真实地网络请求
     */
    @Override
    public void requestNet() {
        MusicReportRequest request = new MusicReportRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVersion());
        request.setId(mParams.getId());
        request.setVendorType(mParams.getVendorType());
        request.setEvents(mParams.getEventString());

        // Each requestNet call replaces the stored RemoteBusiness, so cancel only reaches the most
        // recent request.
        mRemoteBusiness = RemoteBusiness.build(request);
        // Registering this object sends the network results to onSuccess, onSystemError and
        // onError below.
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(MusicReportResponse.class);
    }

    @Override
    public void cancel() {
        // Before requestNet has run the field is null, so cancel does nothing.
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    protected String getCacheFilePath() {
        return null;
    }

    @Override
    protected String getUtRequestKey() {
        return "music_report";
    }

    @Override
    public void onSuccess(int id, MtopResponse response, BaseOutDo baseOutDo, Object arg) {
        super.onSuccess(id, response, baseOutDo, arg);

        // With no listener, only the base class handling above takes effect.
        if (mListener == null) {
            return;
        }

        if (response == null) {
            mListener.onFail("success_response_null", "");
        } else if (baseOutDo instanceof MusicReportResponse) {
            mListener.onSuccess();
        } else {
            // Reached when the outcome object is null or of another type; the return code and the
            // full response text go to the listener.
            mListener.onFail(response.getRetCode(), "success data == null," + response.toString());
        }
    }

    @Override
    public void onSystemError(int id, MtopResponse response, Object arg) {
        super.onSystemError(id, response, arg);
        // Listener notification is delegated, with a label that keeps system errors apart from the
        // business errors in onError.
        MaterialErrorHandler.handleError(mListener, response, "system_error_response_null");
    }

    @Override
    public void onError(int id, MtopResponse response, Object arg) {
        super.onError(id, response, arg);
        MaterialErrorHandler.handleError(mListener, response, "error_response_null");
    }
}
