/*
 * A centered debug entry that, when tapped, opens a screen showing the component's protocol and
 * data. On click it reads the component back from the view's tag. It writes the page protocol, the
 * component template and the component data as pretty-printed JSON into the "cyber_info_cache"
 * ContainerCache. After those writes it starts an activity by intent action within the app's own
 * package, passing the component type and version. A missing component or context stores empty
 * strings.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.util.AppUtil

/**
 * 展示组件展示的调试入口
 */
class DebugComponentView(context: Context, component: Component) : DebugEntranceView(context, "查看数据") {
    /**
     * Stays null unless a caller sets it, and in that case "page_protocol" is stored as an empty
     * string.
     */
    var cyberContext: CyberContext? = null;

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
        }
        tag = component
        setOnClickListener {
            // The tag is read again on every click, so if it has been replaced since construction,
            // the new component is shown.
            val component = (tag as Component?)
            val cache = ContainerCache("cyber_info_cache")

            cache.put("page_protocol",
                    cyberContext?.protocol?.let { JSON.toJSONString(it, true) } ?: "")

            cache.put("protocol", if (component == null) "" else
                JSON.toJSONString(component.template, true))
            cache.put("data", if (component == null) "" else
                JSON.toJSONString(component.data, true))

            val componentType = component?.template?.componentType
            val intent = Intent("com.alibaba.cyber.component.info")
            intent.putExtra("name", componentType)
            intent.putExtra("version", component?.template?.version)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setPackage(AppUtil.getPackageName())
            AppUtil.getApplication().startActivity(intent)
        }
    }
}
