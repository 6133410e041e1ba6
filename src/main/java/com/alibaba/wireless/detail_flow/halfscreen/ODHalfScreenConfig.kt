/*
 * Serializable settings for the half-screen sheet, filled in place from a Uri's query parameters
 * and returned for chaining.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import android.net.Uri

import java.io.Serializable

data class ODHalfScreenConfig(
        var version: String? = "",
        var contentType: String? = "",
        var cornerRadius: Int? = 0,
        var animation: String? = "",
        var maskColor: String? = "#00000000",
        var seekBarColor: String? = "#00000000") : Serializable {
    fun parseFromUri(configUri: Uri): ODHalfScreenConfig {
        // A missing parameter sets version, contentType or animation to null instead of keeping
        // its default.
        version = configUri.getQueryParameter("version")
        contentType = configUri.getQueryParameter("contentType")
        // A missing value gives null; a non-numeric one makes toInt throw NumberFormatException.
        cornerRadius = configUri.getQueryParameter("cornerRadius")?.toInt()
        animation = configUri.getQueryParameter("animation")
        // Only the two colors fall back to transparent "#00000000" when the parameter is absent.
        maskColor = configUri.getQueryParameter("maskColor") ?: "#00000000"
        seekBarColor = configUri.getQueryParameter("seekBarColor") ?: "#00000000"
        return this
    }

}
