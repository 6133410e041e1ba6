package com.alibaba.lite.next.respository

import com.alibaba.fastjson.annotation.JSONField

/**
 * The upload reply's data: the images the server kept.
 */
data class UploadImageData(
    @JSONField(name = "images")
    val images: List<UploadImageItem>? = null
)
