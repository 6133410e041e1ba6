/*
 * Turns a list argument from a Dinamic event into a BottomFloatEvent and posts it on the default
 * EventBus.
 */
package com.alibaba.wireless.detail_dx.bottomfloat

import android.view.View
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler
import de.greenrobot.event.EventBus

/**
 * 响应底部浮层展开
 * 或关闭浮层
 */
class PostBottomFloatEventHandler : AbsDinamicEventHandler() {
    override fun handleEvent(view: View?, module: String?, data: Any?, org: Any?, dinamicContext: Any?) {
        super.handleEvent(view, module, data, org, dinamicContext)
        // Non-list data and empty lists post nothing. A missing second element becomes the string
        // "null", for example ["x"] gives ("x", "null").
        if (data is List<*>) {
            val list = data
            if (list.size == 0) {
                return
            }
            val dataStr = "${list[0]}"
            val show = "${list.getOrNull(1)}"
            EventBus.getDefault().post(BottomFloatEvent(dataStr, show))
        }
    }
}
