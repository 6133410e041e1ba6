package com.alibaba.lite.imagesearch.util

/**
 * A target size in pixels that a cropped image is scaled down to (never up). A size with a
 * non-positive side is empty: no scaling.
 */
data class SizeTarget(val width: Int, val height: Int) {

    val isEmpty: Boolean
        get() = width <= 0 || height <= 0
}
