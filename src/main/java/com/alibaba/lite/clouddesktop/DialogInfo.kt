/*
 * Serializable dialog model; title and subtitle default to empty, other fields to null.
 */
package com.alibaba.lite.clouddesktop

import java.io.Serializable

data class DialogInfo(
    val title: String? = "",
    val subTitle: String? = "",
    val actionList: List<ActionInfo>? = null,
    val trackData: TrackData? = null,
    val showTime: String? = null
) : Serializable
