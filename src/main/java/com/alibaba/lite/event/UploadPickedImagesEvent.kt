/*
 * Carries the session id for uploading picked images, compared by value.
 */
package com.alibaba.lite.event

data class UploadPickedImagesEvent(
    val sessionId: String = ""
)
