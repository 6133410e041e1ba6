/*
 * Hands out web views through a lazily created process-wide singleton. acquireWebView always
 * builds a new AliSmartWebView, hooks its page-finished event to the caller's listener,
 * initialises it and records its hash code in a set, while releaseWebView just destroys the given
 * view. Nothing is pooled or reused, and the pool size given to initialize is only logged.
 */
package com.alibaba.lite.container.manager

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.alibaba.lite.container.view.AliSmartWebView
import com.alibaba.wireless.windvane.web.AliWebView
import com.alibaba.wireless.windvane.web.AliWebViewClient
import com.uc.webview.export.WebView

/**
 * WebView管理器，负责WebView实例的创建与销毁
 */
class ReuseWebviewManager private constructor() {
    /**
     * Invoked from the web view client's onPageFinished, once per finished page load, with the
     * view and its URL.
     */
    public interface OnPageLoadListener {
        fun onPageLoadFinished(webView: AliWebView, url: String?)
    }

    /**
     * Insertion-ordered hash codes of each created view; entries are only ever added, and the
     * getter returns this live set, so callers can change it.
     */
    private val mMyWebViewHashCodeList: MutableSet<Int> = LinkedHashSet<Int>()

    fun getMyWebViewHashCodeList(): MutableSet<Int> {
        return mMyWebViewHashCodeList
    }

    /**
     * 初始化，目前仅输出池大小日志
     */
    fun initialize(maxPoolSize: Int = 3) {
        Log.d(TAG, "Initializing ReuseWebviewManager with pool size: " + maxPoolSize)
    }

    /**
     * 获取WebView实例，每次都创建新实例
     *
     * @param context Context上下文
     * @return 可用的WebView实例
     */
    fun acquireWebView(context: Context, listener: OnPageLoadListener): AliSmartWebView {
        return createWebView(context, listener)
    }

    /**
     * 释放WebView实例
     * 对于已不需要的WebView进行销毁
     *
     * @param webView 要释放的WebView实例
     */
    fun releaseWebView(webView: AliSmartWebView) {
        destroyWebView(webView)
    }

    /**
     * 创建新的WebView实例
     *
     * @param context 上下文
     * @return 新创建的WebView实例
     */
    private fun createWebView(context: Context, listener: OnPageLoadListener): AliSmartWebView {
        Log.d(TAG, "Creating new WebView instance")
        // 使用AliSmartWebView进行创建
        val smartWebView = AliSmartWebView(context)

        // 设置WebViewClient以处理页面加载完成回调
        smartWebView.setWebViewClient(object : AliWebViewClient(context) {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (view is AliWebView) {
                    // The listener fires only when the view passed in is an AliWebView; otherwise
                    // only the log line runs.
                    listener.onPageLoadFinished(view, url)
                }
                Log.d(TAG, "WebView page finished loading. URL: " + url)
            }
        })

        // 初始化Web上下文
        smartWebView.initWebContext()

        // Being a set, equal hash codes collapse into a single entry.
        mMyWebViewHashCodeList.add(smartWebView.hashCode())
        Log.d(TAG, "New WebView created successfully")
        return smartWebView
    }


    /**
     * 销毁WebView实例
     *
     * @param webView 要销毁的WebView实例
     */
    private fun destroyWebView(webView: AliSmartWebView) {
        Log.d(TAG, "Destroying WebView instance")
        webView.destroy()
        Log.d(TAG, "WebView destroyed successfully")
    }

    /**
     * 清理所有WebView资源，目前为空实现
     */
    fun clearAllWebViews() {
    }

    companion object {
        private const val TAG = "ReuseWebviewManager"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sharedInstance: ReuseWebviewManager? = null

        /**
         * 获取单例实例
         */
        val instance: ReuseWebviewManager
            get() {
                // Double-checked locking: the volatile field lets this unlocked check see a
                // published instance, and the second check inside the lock stops two threads that
                // both saw null from each creating one.
                if (sharedInstance == null) {
                    synchronized(this) {
                        if (sharedInstance == null) {
                            sharedInstance = ReuseWebviewManager()
                        }
                    }
                }
                return sharedInstance!!
            }
    }
}
