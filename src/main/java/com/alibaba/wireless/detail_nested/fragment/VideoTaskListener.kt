/*
 * Handles the float video task. On success it marks that the fragment has a float video, records
 * one exposure when a live float window exists, and dismisses the main video. Errors are ignored.
 */
package com.alibaba.wireless.detail_nested.fragment

import com.alibaba.wireless.api.taolive.sdk.IVideoEventListener
import com.alibaba.wireless.ut.DetailUTHelper

class VideoTaskListener(private val fragment:OfferDetailFragmentV2): IVideoEventListener {
    override fun onSuccess(s: String) {
        fragment.hasFloatVideo = true
        fragment.mLiveFloatWindow?.let {
            DetailUTHelper.commitExposureOnceEvent(it.context,"a262eq.8239380.float_video.0","a262eq.8239380.float_video.0",false)
        }
        fragment.dismissMainVideo()
    }

    override fun onError() {

    }

}
