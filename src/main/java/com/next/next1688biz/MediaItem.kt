/*
 * Data for one settings row; by default a link row with no tip.
 */
package com.next.next1688biz

data class MediaItem(
    val icon: String,
    val text: String,
    val tip: String = "",
    val actionType: String = "openUrl",
    val url: String? = null,
    val spmcd: String = "",
    val hint: String? = null
)
