package com.alibaba.wireless.video.tool.practice.business.videocoveredit.model

/** The title texts the gateway suggests for the offer's cover. */
class InputTextStickerListModel {
    var titles: List<String>? = null
}
