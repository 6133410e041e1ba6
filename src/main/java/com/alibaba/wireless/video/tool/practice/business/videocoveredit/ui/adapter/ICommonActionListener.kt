package com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter

/**
 * The sticker panel's actions for its screen: add a downloaded ornament-text sticker
 * (ACTION_ADD_STICKER with its ImageTextStickerModel) or put a text on the chosen sticker
 * (ACTION_INPUT_TEXT with the text).
 */
interface ICommonActionListener {
    fun onAction(action: Int, data: Any?)

    companion object {
        const val ACTION_ADD_STICKER = 1
        const val ACTION_INPUT_TEXT = 2
    }
}
