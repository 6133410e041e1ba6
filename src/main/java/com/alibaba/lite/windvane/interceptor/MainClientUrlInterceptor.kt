/*
 * Stops the WebView from loading pages on a fixed set of hosts and opens them through Navn routing
 * instead.
 */
package com.alibaba.lite.windvane.interceptor

import android.net.Uri

import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.windvane.intercept.IUrlLoadingInterceptor
import com.uc.webview.export.WebView

/**
 * 主客拦截器
 * 命中指定域名的页面不在当前 WebView 中加载，改由 Navn 路由打开
 */
class MainClientUrlInterceptor : IUrlLoadingInterceptor {

    /** 拦截的域名列表 */
    private val mHosts = arrayOf(
        "detail.1688.com",
        "wangwang.m.1688.com",
        "popups.m.1688.com"
    )

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && url.isNotEmpty() && view != null && view.context != null) {
            val uri = Uri.parse(url)
            if (mHosts.contains(uri.host)) {
                Navn.from().to(uri)
                return true
            }
        }
        return false
    }

    override fun getKey(): String {
        return "MainClientUrlInterceptor"
    }
}
