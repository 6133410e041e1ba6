/*
 * Adds a debug button that, on tap, stores the CyberContext's page protocol as pretty-printed JSON
 * in a named container cache. It then starts an activity by intent action, passing page_protocol
 * as the mode extra.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil

class DebugProtocolView(context: Context, cyberContext: CyberContext?) :
    DebugEntranceView(context, "查看协议") {

    init {
        // Wrap-content FrameLayout params put the button 50dip below the top of its parent.
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = DisplayUtil.dipToPixel(50F)
        layoutParams = lp
        setTag(cyberContext)
        setOnClickListener {
            val containerCache = ContainerCache("cyber_info_cache")
            // A null context or a null protocol both store an empty string under the same key.
            if (cyberContext?.protocol == null) {
                containerCache.put("page_protocol", "");
            } else {
                containerCache.put(
                    "page_protocol",
                    JSON.toJSONString(cyberContext?.protocol, true)
                )
            }

            val intent = Intent("com.alibaba.cyber.component.info")
            intent.putExtra("mode", "page_protocol")
            // NEW_TASK is required because the activity is started from the application context
            // rather than an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Restricts the intent to this app's own package.
            intent.`package` = AppUtil.getPackageName()
            AppUtil.getApplication().startActivity(intent)
        }
    }

}
