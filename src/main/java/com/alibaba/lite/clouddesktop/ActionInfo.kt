package com.alibaba.lite.clouddesktop

import java.io.Serializable

/**
 * One button of a cloud-desktop task dialog, as the server sends it: its text and colours (colour
 * strings such as "#FF4000", border width in dp as text), the link it opens, whether it closes the
 * page ("true"), and its tracking data.
 */
data class ActionInfo(
    val title: String? = "",
    val titleColor: String? = null,
    val bgColor: String? = null,
    val borderColor: String? = null,
    val borderWidth: String? = null,
    val url: String? = null,
    val closeSelf: String? = null,
    val trackData: TrackData? = null
) : Serializable
