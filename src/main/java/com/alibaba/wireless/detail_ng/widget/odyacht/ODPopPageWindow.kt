/*
 * Builds the URL for a popup window and wraps a PopPageWindow that uses the custom container
 * adapter. The window is created lazily on first access, so contentType and showNow must be set
 * before startShow or dismiss first touch popupWindow; changes made after that are not picked up.
 * setupUrl handles two cases. A URL already on the popups base address gets contentType and
 * showNow appended. Any other URL is encoded as the contentUrl of that base address, together with
 * default mask, orientation and height settings.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht

import android.app.Activity
import android.net.Uri

import com.alibaba.wireless.detail_ng.utils.ODUrlUtils
import com.alibaba.wireless.popwindow.core.PopPageWindow

/**
 * 普通内容
 * OD_H5
 * 预渲染H5
 * OD_PRE_RENDER_H5
 */
class ODPopPageWindow(context: Activity, url: String) {
    var contentType: String = "OD_H5"
    var showNow = true

    val popupWindow: PopPageWindow by lazy(LazyThreadSafetyMode.NONE) {
        PopPageWindow.Builder(context, setupUrl(url))
                .setContainerAdapter(ODPopPageAdapter())
                .build()
    }

    private fun setupUrl(url: String): String {
        // The host and path are compared without the query, so an existing popup URL keeps its own
        // parameters.
        val tempUrl = if (ODUrlUtils.getHostPath(url) == popupsBaseUrl) {
            ODUrlUtils.appendQuery(url, mapOf("contentType" to contentType, "showNow" to showNow.toString()), true)
        } else {
            val innerConfigs = parseInnerConfig(url)
            // The keys taken from the content URL are added last and override the defaults; for
            // example, contentType=OD_PRE_RENDER_H5 in the content URL replaces the field's value.
            val newConfigs = mapOf(
                "contentUrl" to Uri.encode(ODUrlUtils.appendQuery(url, mapOf("cornerRadius" to "12x12x12x12"))),
                "contentType" to contentType,
                "windowMaskColor" to "000000",
                "windowMaskAlpha" to "0.3",
                "orientation" to "fromBottom",
                "showNow" to showNow.toString()
            ).plus(innerConfigs).toMutableMap()
            // A heightRatio of 0.9 is added only when the content URL supplied neither height nor
            // heightRatio.
            if (!newConfigs.containsKey("heightRatio") && !newConfigs.containsKey("height")) {
                newConfigs["heightRatio"] = "0.9"
            }
            ODUrlUtils.appendQuery(popupsBaseUrl, newConfigs)
        }

        // If appendQuery yields null, the original url is used unchanged.
        return tempUrl ?: url
    }

    fun startShow() {
        popupWindow.start()
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    // 从contentUrl中提取一些内容放到外层
    private fun parseInnerConfig(contentUrl: String): Map<String, String> {
        val contentUrlConfigs = ODUrlUtils.getQueryMap(contentUrl)
        val configs: MutableMap<String, String> = LinkedHashMap()
        for ((key, value) in contentUrlConfigs) {
            if (key == "contentType" || key == "heightRatio" || key == "orientation" || key == "height") {
                configs[key] = value
            }
        }
        return configs
    }

    companion object {
        private const val popupsBaseUrl = "http://popups.m.1688.com/index.html"
        @JvmStatic
        fun newInstance(context: Activity, url: String): ODPopPageWindow {
            return ODPopPageWindow(context, url)
        }
    }
}
