/*
 * Serializable tracking event; the three strings default to empty, params to null.
 */
package com.alibaba.lite.clouddesktop

import com.alibaba.fastjson.JSONObject
import java.io.Serializable

data class TrackData(
    val eventName: String? = "",
    val eventType: String? = "",
    val spmcd: String? = "",
    val params: JSONObject? = null
) : Serializable
