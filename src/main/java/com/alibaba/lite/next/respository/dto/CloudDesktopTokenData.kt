/*
 * Token reply holding status, desktop creation time and a fastjson2 JSONObject of params, all
 * nullable.
 */
package com.alibaba.lite.next.respository.dto

import com.alibaba.fastjson2.JSONObject

data class CloudDesktopTokenData(
    val status: String? = "",
    val desktopCreateTime: String? = "",
    val params: JSONObject? = null,
)
