/*
 * Holds shared key constants and a check for DinamicX 3 template metadata.
 */
package com.alibaba.wireless.cyber.helper

import android.text.TextUtils

const val CACHE_KEY = "cache_key"
const val ENGINE_KEY = "engine_key"


/**
 * True only for a non-empty ".zip" URL together with a non-empty name and version; for example,
 * "a.zip" with an empty version gives false.
 */
fun isDinamicX3Template(templateUrl: String?, templateName: String?, templateVersion: String?): Boolean {
    return !TextUtils.isEmpty(templateUrl) && templateUrl!!.endsWith(".zip")
        && !TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(templateVersion)
}
