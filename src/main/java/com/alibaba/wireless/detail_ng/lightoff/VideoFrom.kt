/*
 * Video source kinds; each constant keeps a string tag in the mutable from property.
 */
package com.alibaba.wireless.detail_ng.lightoff

enum class VideoFrom(var from: String) {
    FROM_DETAIL("fromDetail"),
    FROM_LIGH_OFF("fromDetail"),
    FROM_SKU("fromDetail")
}
