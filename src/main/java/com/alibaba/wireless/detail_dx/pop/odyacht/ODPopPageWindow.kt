/*
 * Builds and shows a popup window with ODPopPageAdapter for a given URL. The window is created
 * lazily on first use of popupWindow, so contentType and showNow must be set before startShow or
 * dismiss for them to reach the URL. A URL that already points at the low-code popup page only
 * gets those two parameters appended. Any other URL is encoded as contentUrl inside that page with
 * default styling, keeping only a few layout keys from its own query.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht

import android.app.Activity
import android.net.Uri
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.popwindow.core.PopPageWindow
import kotlin.jvm.JvmStatic

class ODPopPageWindow(context: Activity, url: String) {
    //弹层内容的容器类型
    var contentType = "OD_H5"

    //是否直接展示
    var showNow = true

    /**
     * LazyThreadSafetyMode.NONE assumes popupWindow is touched from a single thread.
     */
    val popupWindow: PopPageWindow by lazy(LazyThreadSafetyMode.NONE) {
        var innerUrl = setupUrl(url)
        PopPageWindow.Builder(context, innerUrl)
                .setContainerAdapter(ODPopPageAdapter()).build()
    }

    private fun setupUrl(url: String): String {
        if (ODUrlUtils.getHostPath(url) == popupsBaseUrl) {//外层已经是低代码弹窗链接 只追加参数
            return ODUrlUtils.appendQuery(url, mapOf("contentType" to contentType, "showNow" to showNow.toString()), true) ?: url
        } else {//直接配置的h5弹窗 包裹进低代码弹窗
            // cornerRadius=12x12x12x12&windowMaskColor=000000&windowMaskAlpha=0.3&heightRatio=0.9&orientation=fromBottom
            val innerConfig = parseInnerConfig(url)
            // innerConfig is added last, so an inner contentType or orientation replaces the
            // defaults here.
            var params = (mutableMapOf(
                    "contentUrl" to Uri.encode(ODUrlUtils.appendQuery(url, mutableMapOf("cornerRadius" to "12x12x12x12"))),
                    "contentType" to contentType,
                    "windowMaskColor" to "000000",
                    "windowMaskAlpha" to "0.3",
                    "orientation" to "fromBottom",
                    "showNow" to this.showNow.toString()
                    ) + innerConfig)
                    .toMutableMap()//不要一开始就添加heightRatio 如果配置了height 这个就不应该存在
            // If the inner URL set height, no heightRatio is added; with neither key, heightRatio
            // becomes 0.9.
            if (!params.containsKey("heightRatio") && !params.containsKey("height")) {//设定默认值0.9 有其一设定 就不管了
                params["heightRatio"] = "0.9"
            }
            // If appending returns null, the raw URL is used without wrapping.
            return ODUrlUtils.appendQuery(popupsBaseUrl, params) ?: url
        }
    }

    fun startShow() {
        popupWindow.start()
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    private fun parseInnerConfig(contentUrl: String): Map<String, String> {
        val map = ODUrlUtils.getQueryMap(contentUrl)
        return map.filter {
            /**
             * 用于收敛 低代码 对弹窗的支持
             * 目前只保留 contentType heightRatio orientation height
             */
            it.key == "contentType"
                    || it.key == "heightRatio"
                    || it.key == "orientation"
                    || it.key == "height"
        }
    }

    companion object {
        //低代码弹窗外层页面地址
        private const val popupsBaseUrl = "http://popups.m.1688.com/index.html"

        /**
         * 弹窗通用入口
         * @param context 入口 act
         * @param url 要打开的弹层url
         */
        @JvmStatic
        fun newInstance(context: Activity, url: String): ODPopPageWindow {
            return ODPopPageWindow(context, url)
        }
    }
}
