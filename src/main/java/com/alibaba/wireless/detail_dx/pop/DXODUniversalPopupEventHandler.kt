/*
 * Handles a Dinamic event whose list data holds a popup URL first and an optional JSONObject
 * second. The JSONObject is cached in MemCache under od_universal_popUp for other pages. The URL
 * is then opened through ODPopPageWindow on the activity found from the view. An empty URL or no
 * activity skips the popup, but the cache write has already happened by then.
 */
package com.alibaba.wireless.detail_dx.pop

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail.cache.MemCache
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler
import com.taobao.application.common.ApmManager

/**
 * 通用弹窗 handler: 第一个参数为弹窗链接, 第二个参数(可选)为需要缓存到内存中的数据
 * 弹窗入口在 ODPopPageWindow.newInstance
 */
class DXODUniversalPopupEventHandler : AbsDinamicEventHandler() {

    override fun handleEvent(view: View?, module: String?, data: Any?, org: Any?, dinamicContext: Any?) {
        super.handleEvent(view, module, data, org, dinamicContext)

        (data as? List<*>)?.let {
            if (it.size == 0) return
            val url = it[0] as? String
            //将指定data存入内存中供其他页面使用
            if (it.size > 1 && it[1] is JSONObject) {
                MemCache.getInstance().cacheData("od_universal_popUp", it[1])
            }
            val ctx = view.getActivity()
            if (ctx != null && !TextUtils.isEmpty(url)) {
                ODPopPageWindow.newInstance(ctx, url!!).startShow()
            }
        }
    }

    private fun View?.getActivity(): Activity? {
        var parent: View? = this
        var topView: ViewGroup? = (parent?.parent as ViewGroup?)
        while (parent != null && (topView == null || topView.id != android.R.id.content)) {
            parent = topView
            topView = parent?.parent as? ViewGroup
        }

        return when {
            topView?.context == null -> null
            // A context that is not itself an Activity, such as a wrapper, falls back to
            // ApmManager's top activity instead of being unwrapped.
            topView.context is Activity -> (topView.context as? Activity)
            else -> ApmManager.getTopActivity()
        }
    }
}
