/*
 * Mutable holder for a preview's name, icon and status; each is nullable and defaults to empty.
 */
package com.alibaba.lite.next.adapter

data class CloudDesktopPreviewEvent(
        var name: String? = "",
        var icon: String? ="",
        var status: String? = ""
)
