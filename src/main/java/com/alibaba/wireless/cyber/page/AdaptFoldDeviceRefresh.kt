/*
 * Posts a full adapter data-set change notification through the renderer's container layout.
 */
package com.alibaba.wireless.cyber.page

internal class AdaptFoldDeviceRefresh(private val renderer: PageRenderer) : () -> Unit {
    override fun invoke() {
        renderer.cyberContainerLayout.post { renderer.adapter.notifyDataSetChanged() }
    }
}
