/*
 * A RecyclerViewSDKInstance whose only change is its renderer: createRender builds an
 * ODRecycleViewRender, so its lists are hosted in od_recommend_list.
 */
package com.alibaba.wireless.detail_nested.page

import android.content.Context

import com.alibaba.wireless.cybertron.RecyclerViewSDKInstance
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.render.IRenderer

class ODRecyclerViewSDKInstance(context: Context) : RecyclerViewSDKInstance(context) {
    override fun createRender(layoutProtocol: LayoutProtocolDO): IRenderer {
        return ODRecycleViewRender(layoutProtocol, this)
    }
}
