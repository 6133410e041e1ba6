/*
 * A RecyclerViewRenderer that changes only its host layout, so the list is inflated inside
 * od_recommend_list.
 */
package com.alibaba.wireless.detail_nested.page

import com.alibaba.lite.R
import com.alibaba.wireless.cybertron.CTSDKInstance
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.render.RecyclerViewRenderer

class ODRecycleViewRender(protocol: LayoutProtocolDO, instance: CTSDKInstance) : RecyclerViewRenderer(protocol, instance) {
    override fun getHostLayoutId(): Int {
        return R.layout.od_recommend_list
    }
}
