/*
 * Groups three optional context strings, each null unless supplied.
 */
package com.alibaba.lite.event

data class ExtraInfo(
    val pageName: String? = null,
    val spmCnt: String? = null,
    val scene: String? = null
)
