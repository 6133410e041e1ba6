// Stand-in for the live-room SDK: a room request sent through the mtop business SDK, answered to its listener.
package com.taobao.taolive.sdk.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseDetailBusiness {
    protected final IRemoteBaseListener mListener;
    protected final boolean mUseWua;
    private MtopBusiness mBusiness;

    public BaseDetailBusiness(IRemoteBaseListener listener) {
        this(listener, false);
    }

    public BaseDetailBusiness(IRemoteBaseListener listener, boolean useWua) {
        mListener = listener;
        mUseWua = useWua;
    }

    protected void startRequest(int requestType, IMTOPDataObject request, Class<? extends BaseOutDo> outClass) {
        mBusiness = MtopBusiness.build(request);
        if (mUseWua) {
            mBusiness.useWua();
        }
        mBusiness.registerListener(mListener).startRequest(requestType, outClass);
    }

    public void destroy() {
        if (mBusiness != null) {
            mBusiness.cancelRequest();
            mBusiness = null;
        }
    }
}
