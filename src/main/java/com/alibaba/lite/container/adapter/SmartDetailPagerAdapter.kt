/*
 * Supplies a ViewPager with one page per product, each page a frame holding a spinning progress
 * indicator under a freshly acquired web view that loads that product's detail URL.
 * instantiateItem builds the frame and gets the web view from the shared ReuseWebviewManager. It
 * passes a callback that hides the indicator and forwards the position and URL to the optional
 * page-load listener, then records the web view in a position-keyed map. destroyItem destroys the
 * mapped web view, nulls its slot and detaches the frame; cleanup destroys every web view still
 * mapped and empties the map.
 */
package com.alibaba.lite.container.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.lite.container.manager.ReuseWebviewManager
import com.alibaba.lite.container.view.AliSmartWebView
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.windvane.web.AliWebView
import java.lang.ref.WeakReference

class SmartDetailPagerAdapter(
    private val products: List<Product>,
    private val mContext: Context?,
    private val startPosition: Int
) : PagerAdapter() {
    /**
     * Keyed by page position; a null value marks a slot whose web view was already destroyed by
     * destroyItem, and the safe call in cleanup skips it.
     */
    private val webViewMap: MutableMap<Int, AliSmartWebView?> =
        LinkedHashMap<Int, AliSmartWebView?>()

    /**
     * Only set when a non-null context is passed in; cleanup clears it.
     */
    private var contextRef: WeakReference<Context?>? = null

    init {
        // 初始化上下文弱引用，防止内存泄漏
        if (mContext != null) {
            this.contextRef = WeakReference<Context?>(mContext)
        }
    }

    /**
     * 接口：用于监听页面加载完成事件
     */
    interface OnPageLoadListener {
        /**
         * 页面加载完成时回调
         * @param position 页面位置
         * @param url 加载的URL
         */
        fun onPageLoadFinished(position: Int, url: String?) {}
    }

    /**
     * Read inside each page's load callback at the moment it fires, so replacing or nulling it
     * later changes where already created pages report, and a null listener means nothing is
     * reported.
     */
    private var pageLoadListener: OnPageLoadListener? = null

    /**
     * 设置页面加载监听器
     * @param listener 监听器实例
     */
    fun setPageLoadListener(listener: OnPageLoadListener?) {
        this.pageLoadListener = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Log.d(TAG, "Instantiating item at position: " + position)
        Log.d(
            TAG,
            "No cached WebView found for position: " + position + ". Acquiring from ReuseWebviewManager."
        )

        var page: AliSmartWebView?
        // 添加 ProgressBar 作为加载指示器
        val layout = FrameLayout(container.getContext())
        layout.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val loadingView: ProgressBar = ProgressBar(container.getContext())
        // The indicator is a 44dp square centred in the frame.
        val layoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(DisplayUtil.dipToPixel(44f), DisplayUtil.dipToPixel(44f))
        layoutParams.gravity = Gravity.CENTER
        layoutParams.bottomMargin = DisplayUtil.dipToPixel(8f)
        loadingView.setLayoutParams(layoutParams)

        // 设置自定义进度条样式
        val progressDrawable: CircularProgressDrawable = CircularProgressDrawable(
            container.getContext()
        )
        progressDrawable.setStrokeWidth(DisplayUtil.dipToPixel(2f).toFloat())
        progressDrawable.setCenterRadius(DisplayUtil.dipToPixel(20f).toFloat())
        // Draws the spinning arc in a translucent white.
        progressDrawable.setColorSchemeColors(Color.parseColor("#99FFFFFF"))
        progressDrawable.start()
        loadingView.setIndeterminateDrawable(progressDrawable)

        // 使用ReuseWebviewManager获取WebView实例
        val manager: ReuseWebviewManager = ReuseWebviewManager.instance
        // The application context, not the container's, is used to build the web view. The
        // callback captures this call's position and loadingView, so each page reports its own
        // index and hides only its own spinner.
        page = manager.acquireWebView(
            AppUtil.getApplication(),
            object : ReuseWebviewManager.OnPageLoadListener {
                override fun onPageLoadFinished(webView: AliWebView, url: String?) {
                    // 通知外部监听器页面加载完成
                    if (pageLoadListener != null) {
                        pageLoadListener!!.onPageLoadFinished(position, url)
                    }
                    // 页面加载完成，隐藏加载指示器
                    loadingView.setVisibility(View.GONE)
                }
            })

        // 缓存WebView实例
        if (webViewMap.get(position) == null) {
            if (webViewMap.get(position) != null) {
                webViewMap.get(position)!!.destroy() // Destroy old instance if re-adding/overwriting
            }
            webViewMap.put(position, null) // Placeholder
        }
        // Overwrites any earlier entry for the same position, so a position instantiated twice
        // keeps only its newest web view in the map.
        webViewMap.put(position, page)

        // Basic setup for the WebView instance regardless of caching
        page.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Zero is a fully transparent colour, so the frame behind, including the indicator, shows
        // through until content paints.
        page.getCoreView().setBackgroundColor(0)
        page.setForbidProgressBar(true)
        page.setIsPop(true)

        // 加载当前页对应商品的URL
        val product: Product = products.get(position)
        Log.d(
            TAG,
            "Loading initial URL for default position " + position + ": " + product.detailUrl
        )
        // Loading starts before the page is attached to the container; the load callback later
        // hides the indicator.
        page.loadUrl(product.detailUrl)

        // 添加 ProgressBar 和 WebView 到容器
        layout.addView(loadingView) // 先添加 ProgressBar
        // Later children draw on top, so the indicator sits beneath the web view and is visible
        // only through its transparent background.
        layout.addView(page) // 再添加 WebView，确保它在 ProgressBar 之上
        // Index 0 inserts the frame as the container's first child.
        container.addView(layout, 0) // 将整个布局添加到容器
        Log.d(TAG, "Added WebView to container for position: " + position)

        Log.d(TAG, "Finished instantiating item at position: " + position) // 结束初始化WebView实例
        // The frame itself is the page key, which isViewFromObject compares against the page view.
        return layout // 返回包含 WebView 和 ProgressBar 的布局
    }

    override fun getCount(): Int {
        return products.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Holds because instantiateItem returns the same frame it adds to the container.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        Log.d(TAG, "Destroying item at position: " + position)

        // 销毁WebView实例
        if (webViewMap.get(position) != null) {
            webViewMap.get(position)!!.destroy()
            webViewMap.put(position, null)
        }

        // 清理WebView的父容器
        if (obj is FrameLayout) {
            // Detaches the web view and indicator from the frame before the frame leaves the
            // container.
            obj.removeAllViews()
        }

        container.removeView(obj as View)

        Log.d(TAG, "Finished destroying item at position: " + position) // 结束销毁WebView实例
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // 清理上下文弱引用
        if (contextRef != null) {
            // Web views still held in webViewMap are destroyed below as well.
            contextRef!!.clear()
        }

        // 清理页面加载监听器
        pageLoadListener = null

        // Null slots left by earlier destroyItem calls are skipped; afterwards no web view is
        // tracked, though getCount still reports products.size.
        for (view in webViewMap.values) {
            view?.destroy()
        }
        webViewMap.clear()
    }

    companion object {
        private const val TAG = "SmartDetailPagerAdapter"
    }
}
