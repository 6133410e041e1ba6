/*
 * Decides how a WebView handles a link. http and https links load normally. The custom
 * wireless1688 scheme opens the 1688 app when it is present, or sends the user to an app market.
 * Any other scheme is handed to OutFlowUtils.openApp. Returning true tells the WebView the link
 * was handled.
 */
package com.alibaba.lite.windvane.interceptor

import android.net.Uri

import com.alibaba.lite.windvane.util.OutFlowUtils
import com.alibaba.wireless.util.AliDeviceUtils
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.windvane.intercept.IUrlLoadingInterceptor
import com.uc.webview.export.WebView

class OutFlowUrlInterceptor : IUrlLoadingInterceptor {
    companion object {
        /** 1688 自定义 URL Scheme */
        const val SCHEME_1688 = "wireless1688"
        /** 1688 包名 */
        const val PKG_NAME_1688 = "com.alibaba.wireless"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // 如果 URL 为空或无效，不拦截
        if (url.isNullOrEmpty() || view == null || view.context == null) {
            return false
        }

        val context = view.context
        val uri = Uri.parse(url)

        when {
            // 场景1：自定义 Scheme "wireless1688"
            // 需要判断是否安装 1688 再打开
            uri.scheme == SCHEME_1688 -> {
                // In a Harmony container the install check is skipped: a failed open is taken to
                // mean the app is not installed and leads to the Harmony market.
                if (AliDeviceUtils.checkHarmonyContainer()) {
                    if (!OutFlowUtils.openApp(context, uri)) {
                        ToastUtil.showToast("检测到您未安装1688, 请先安装1688后再访问")
                        OutFlowUtils.toHarmonyMarket(context)
                    }
                } else {
                    if (!OutFlowUtils.isAppInstalled(context, PKG_NAME_1688)) {
                        ToastUtil.showToast("检测到您未安装1688, 请先安装1688后再访问")
                        if (!OutFlowUtils.toMarket(context, PKG_NAME_1688)) {
                            ToastUtil.showToast("打开应用市场失败")
                        }
                        // Nothing more is attempted once the market has been tried, whether or not
                        // it opened.
                        return true
                    }
                    // 1688 已安装，尝试打开
                    if (!OutFlowUtils.openApp(context, uri)) {
                        ToastUtil.showToast("打开1688失败, 请重试")
                    }
                }
                return true
            }
            // 场景2：HTTP/HTTPS 协议（普通 Web 链接）
            uri.scheme == "http" || uri.scheme == "https" -> {
                return false
            }
            else -> {
                // This branch also covers URLs without a scheme; the open result is ignored and
                // the load is still blocked.
                OutFlowUtils.openApp(context, uri)
                return true
            }
        }
    }

    override fun getKey(): String {
        return "OutFlowUrlInterceptor"
    }
}
