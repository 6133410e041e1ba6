/*
 * Deprecated contract for native components, called with an Android Context and a CyberContext:
 * onUpdate also receives the Component, while onDestroy does not.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component

@Deprecated(message = "使用INativeComponent2")
interface INativeComponent {
    fun onUpdate(context: Context, cyberContext: CyberContext, component: Component)
    fun onDestroy(context: Context, cyberContext: CyberContext)
}
