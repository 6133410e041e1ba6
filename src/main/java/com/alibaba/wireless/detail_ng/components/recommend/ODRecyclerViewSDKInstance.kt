/*
 * Makes the RecyclerViewSDKInstance build an ODRecycleViewRender for each layout protocol, passing
 * itself as the instance, so rendering through it uses the recommend list host layout.
 */
package com.alibaba.wireless.detail_ng.components.recommend

import android.content.Context

import com.alibaba.wireless.cybertron.RecyclerViewSDKInstance
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.render.IRenderer

class ODRecyclerViewSDKInstance(context: Context) : RecyclerViewSDKInstance(context) {
    override fun createRender(layoutProtocol: LayoutProtocolDO): IRenderer {
        val rec = ODRecycleViewRender(layoutProtocol, this)
        return rec
    }

}
