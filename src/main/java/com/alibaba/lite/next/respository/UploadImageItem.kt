/*
 * Fastjson binds each property to the JSON key named in its @JSONField annotation.
 */
package com.alibaba.lite.next.respository

import com.alibaba.fastjson.annotation.JSONField

/**
 * Defaults let missing keys leave nulls, or 0 for expireAt.
 */
data class UploadImageItem(
    @JSONField(name = "imgId")
    val imgId: String? = null,

    @JSONField(name = "uuid")
    val uuid: String? = null,

    @JSONField(name = "name")
    val name: String? = null,

    @JSONField(name = "type")
    val type: String? = null,

    @JSONField(name = "signedUrl")
    val signedUrl: String? = null,

    @JSONField(name = "expireAt")
    val expireAt: Long = 0L
)
