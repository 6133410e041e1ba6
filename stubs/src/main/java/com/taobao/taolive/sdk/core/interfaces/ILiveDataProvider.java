// Stand-in for the live-room SDK: loads a live room's video data.
package com.taobao.taolive.sdk.core.interfaces;

import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.model.common.VideoInfo;

public interface ILiveDataProvider {
    interface IGetVideoInfoListener {
        void onGetVideoInfoSuccess(VideoInfo videoInfo, String rawData);

        void onGetVideoInfoFail(String errCode);
    }

    void setIRemoteExtendListener(IRemoteExtendListener listener);

    void getVideoInfo(String feedId, String userId, String timeMovingItemId, String sjsdItemId, String args,
                      IGetVideoInfoListener listener);

    void destroy();
}
