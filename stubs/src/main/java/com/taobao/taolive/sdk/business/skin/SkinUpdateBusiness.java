// Stand-in for the live-room SDK's room skin request: there is no live platform here, so the request is answered with an error.
package com.taobao.taolive.sdk.business.skin;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

import mtopsdk.mtop.domain.MtopResponse;

public class SkinUpdateBusiness extends BaseDetailBusiness {

    public SkinUpdateBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void getSkinCofig(String topic, String accountId) {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(0, new MtopResponse("LIVE_SERVICE_UNAVAILABLE", "no live platform"), null);
            }
        });
    }
}
