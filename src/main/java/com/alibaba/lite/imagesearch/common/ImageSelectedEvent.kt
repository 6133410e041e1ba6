/*
 * Carries the local path of a picked picture as an immutable value.
 */
package com.alibaba.lite.imagesearch.common

data class ImageSelectedEvent(
    val picPath: String
)
