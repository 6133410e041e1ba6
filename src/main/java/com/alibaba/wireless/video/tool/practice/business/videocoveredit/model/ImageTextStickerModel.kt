package com.alibaba.wireless.video.tool.practice.business.videocoveredit.model

/**
 * An ornament-text sticker: its icon, the style (material JSON) and font to download, and their
 * local paths once downloaded.
 */
class ImageTextStickerModel {
    var id: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var materialUrl: String? = null
    var fontUrl: String? = null
    var materialJsonPath: String? = null
    var fontFilePath: String? = null
}
