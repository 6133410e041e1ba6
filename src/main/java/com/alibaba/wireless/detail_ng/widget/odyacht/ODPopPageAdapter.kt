/*
 * Maps a popup config to a page container by its upper-cased contentType. OD_PRE_RENDER_H5 gets
 * the pre-render container, OD_H5 and H5 get the plain H5 container, QUICK_ORDER_SKU gets its own
 * container, and any other type goes to the default adapter.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht

import android.app.Activity
import android.os.Handler
import android.text.TextUtils

import com.alibaba.wireless.popwindow.adapter.DefaultPopPageAdapter
import com.alibaba.wireless.popwindow.core.IPageContainer
import com.alibaba.wireless.popwindow.core.PopWindowConfig

internal class ODPopPageAdapter : DefaultPopPageAdapter() {
    override fun onCreateCustomContainer(activity: Activity?, handler: Handler?, config: PopWindowConfig?): IPageContainer? {
        // This early return also guarantees that contentUrl is non-empty before the !! uses below.
        if (activity == null || config == null || TextUtils.isEmpty(config.contentUrl)) {
            return null
        }
        return when (config.contentType.uppercase()) {
            ODH5PreRenderPageContainer.TYPE -> ODH5PreRenderPageContainer(config.contentUrl!!, handler, config)
            "OD_H5",
            "H5" -> ODH5PageContainer(config.contentUrl!!, handler, config)
            "QUICK_ORDER_SKU" -> QuickOrderSkuContainer(config.contentUrl!!, handler, config)
            else -> return super.onCreateCustomContainer(activity, handler, config)
        }
    }
}
