package com.alibaba.wireless.video.tool.practice.business.videocoveredit

import com.taobao.taopai.business.image.edit.view.SinglePointTouchView

/**
 * A sticker dragged with its centre off the cover shows faded, since the exported cover only keeps
 * what lies on the picture; back on it, it shows whole.
 */
class StickerRegionDetectListener(private val stickerView: SinglePointTouchView) : SinglePointTouchView.OnRegionDetectListener {
    override fun onRegionDetect(inRegion: Boolean) {
        stickerView.alpha = if (inRegion) 1f else 0.5f
    }
}
