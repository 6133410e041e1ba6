package com.alibaba.lite.imagesearch.common

/**
 * 选中多张图片
 */
data class MultiImageSelectedEvent(val picPaths: List<String>)
