/*
 * Reports an upload outcome: a success flag, an image list that defaults to empty, and an optional
 * error message.
 */
package com.alibaba.lite.event

data class ImageUploadResultEvent(
    val success: Boolean,
    val images: List<ImageUploadResult> = emptyList(),
    val errorMsg: String? = null
)
