/*
 * Envelope pairing an UploadImageData payload with code, errMsg and success.
 */
package com.alibaba.lite.next.respository

import com.alibaba.fastjson.annotation.JSONField

/**
 * A missing success key reads as false.
 */
data class UploadImageResponse(
    @JSONField(name = "data")
    val data: UploadImageData? = null,

    @JSONField(name = "errMsg")
    val errMsg: String? = null,

    @JSONField(name = "code")
    val code: String? = null,

    @JSONField(name = "success")
    val success: Boolean = false,
)
