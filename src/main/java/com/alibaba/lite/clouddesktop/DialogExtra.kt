/*
 * Holds optional display strings for one dialog; every field defaults to null.
 */
package com.alibaba.lite.clouddesktop

data class DialogExtra(
    val platformIcon: String? = null,
    val dialogTitle: String? = null,
    val inputTip: String? = null,
    val titleText: String? = null,
    val contentText: String? = null,
    val actionText: String? = null
)
