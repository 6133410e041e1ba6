// Stand-in for the live-room SDK's room data provider: there is no live platform here, so every room's data is reported as unavailable.
package com.taobao.taolive.sdk.core.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;

public class TBLiveDataProvider implements ILiveDataProvider {
    public static final String ERROR_NO_SERVICE = "LIVE_SERVICE_UNAVAILABLE";
    private IRemoteExtendListener mExtendListener;

    @Override
    public void setIRemoteExtendListener(IRemoteExtendListener listener) {
        mExtendListener = listener;
    }

    @Override
    public void getVideoInfo(String feedId, String userId, String timeMovingItemId, String sjsdItemId, String args,
                             final IGetVideoInfoListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetVideoInfoFail(ERROR_NO_SERVICE);
            }
        });
    }

    @Override
    public void destroy() {
        mExtendListener = null;
    }
}
