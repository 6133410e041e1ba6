package com.alibaba.wireless.video.tool.practice.business.videocoveredit.model

/** The ornament-text stickers the gateway offers. */
class ImageTextStickerListModel {
    var stickers: List<ImageTextStickerModel>? = null
}
