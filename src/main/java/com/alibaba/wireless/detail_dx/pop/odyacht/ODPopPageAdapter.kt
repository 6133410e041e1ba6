/*
 * Maps a popup config's contentType, compared in upper case, to a container: OD_H5,
 * OD_PRE_RENDER_H5 and QUICK_ORDER_SKU get their own classes, and any other type goes to the
 * default adapter.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.alibaba.wireless.popwindow.adapter.DefaultPopPageAdapter
import com.alibaba.wireless.popwindow.core.IPageContainer
import com.alibaba.wireless.popwindow.core.PopWindowConfig

class ODPopPageAdapter : DefaultPopPageAdapter() {
    override fun onCreateCustomContainer(activity: Activity?, handler: Handler?, config: PopWindowConfig?): IPageContainer? {
        // A missing activity, config or content URL yields no container, which also keeps the
        // later !! on contentUrl from failing.
        if (activity == null || config == null || TextUtils.isEmpty(config.contentUrl)) return null

        val url = config.contentUrl!!
        return when (config.contentType.uppercase()) {
            "OD_H5" -> ODH5PageContainer(url, handler, config)
            ODH5PreRenderPageContainer.TYPE -> ODH5PreRenderPageContainer(url, handler, config)
            "QUICK_ORDER_SKU" -> QuickOrderSkuContainer(url, handler, config)
            else -> super.onCreateCustomContainer(activity, handler, config)
        }
    }
}
