/*
 * Describes one uploaded image with optional identifiers and a signed URL; expireAt defaults to
 * zero.
 */
package com.alibaba.lite.event

data class ImageUploadResult(
    val imgId: String? = null,
    val uuid: String? = null,
    val name: String? = null,
    val type: String? = null,
    val signedUrl: String? = null,
    val expireAt: Long = 0
)
