/*
 * Refreshes one component's data in the renderer, then signals that its data update has finished,
 * in that order.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.model.ComponentModel

internal class RefreshComponentDataAction(
    private val renderer: PageRenderer,
    private val componentModel: ComponentModel
) : () -> Unit {
    override fun invoke() {
        renderer.refreshComponentData(componentModel)
        renderer.onDataUpdateFinished(componentModel)
    }
}
