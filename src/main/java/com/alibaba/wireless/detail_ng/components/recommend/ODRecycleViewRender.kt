/*
 * Supplies a RecyclerViewRenderer whose host layout is od_ng_recommend_list, so the shared
 * recycler rendering inflates the recommend list layout instead of its default one.
 */
package com.alibaba.wireless.detail_ng.components.recommend

import com.alibaba.lite.R
import com.alibaba.wireless.cybertron.CTSDKInstance
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.render.RecyclerViewRenderer

class ODRecycleViewRender(protocol: LayoutProtocolDO, instance: CTSDKInstance) :
    RecyclerViewRenderer(protocol, instance) {
    override fun getHostLayoutId(): Int {
        return R.layout.od_ng_recommend_list
    }

}
