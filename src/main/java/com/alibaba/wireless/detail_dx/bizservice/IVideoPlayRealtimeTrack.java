package com.alibaba.wireless.detail_dx.bizservice;

/** Reports a main-video play of the offer as it happens. */
public interface IVideoPlayRealtimeTrack {
    void execute(String offerId, String sellerId, String paramsfeed);
}
