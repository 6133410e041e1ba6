package com.alibaba.wireless.video.tool.practice.business.videocoveredit.presenter

import com.alibaba.wireless.video.tool.practice.business.videocoveredit.model.InputTextStickerListModel

/** Hands the arrived title texts to the listener's presenter (posted to the main thread). */
class InputTextStickerDataArriveRunnable(
    private val listener: InputTextStickerDataListener,
    private val model: InputTextStickerListModel,
) : Runnable {
    override fun run() {
        listener.presenter.onDataArrive(model)
    }
}
