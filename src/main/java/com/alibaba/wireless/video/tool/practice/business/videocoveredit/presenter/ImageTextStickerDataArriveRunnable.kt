package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.ImageTextStickerListModel

/** Hands the arrived sticker list to the listener's presenter (posted to the main thread). */
class ImageTextStickerDataArriveRunnable(
    private val listener: ImageTextStickerDataListener,
    private val model: ImageTextStickerListModel,
) : Runnable {
    override fun run() {
        listener.presenter.onDataArrive(model)
    }
}
