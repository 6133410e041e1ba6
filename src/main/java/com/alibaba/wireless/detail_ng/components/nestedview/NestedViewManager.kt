/*
 * Stacks the detail RecyclerView, a titled spacer and a web view inside one nested scroll
 * container, and sums their scrolling into one offset for listeners. onActivityCreate must run
 * first: it registers for events, builds the spacer and web view, then adds all three children and
 * wires the container's callbacks. The web page loads only after both onNetDataArrive and
 * onUserStartInteractive have run, in either order, and it loads at most once. destroy unregisters
 * from EventBus and releases the web view.
 */
package com.alibaba.wireless.detail_ng.components.nestedview

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.event.ExpandDetailEvent
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.utils.RVEdgeHelper
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.tao.util.SystemBarDecorator
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class NestedViewManager(val detailContext: DetailContext) {
    /**
     * Set just before the URL loads, so loadWebView never loads it twice.
     */
    var hasLoadDesc: Boolean = false
    // 判断网络数据是否加载完毕
    var dataHasLoaded = false
    // 已经开始交互，直接加载h5，否则等待服务端返回。
    var loadWebViewImmediate = false

    /**
     * Null until initNestedContainer runs, so the safe calls on it do nothing before
     * onActivityCreate.
     */
    private var mNestedContainer: ODNestedScrollLayout? = null

    /**
     * Built by findWebUrl and null until the detail data has a detailUrl.
     */
    var mUrl: String? = null

    var mODWebView: ODWebView? = null
    /**
     * Title spacer placed between the list and the web view.
     */
    var mDescSpaceView: LLinearLayout? = null
    var mRecyclerView: LRecyclerView? = null

    /**
     * Holds each listener once, because registerScrollListener skips any listener that is already
     * equal to one in the list.
     */
    private val scrollListeners: MutableList<ScrollListener> = mutableListOf()

    /**
     * Running sum of dy from both the container and the RecyclerView, for example 30 + 20 = 50. It
     * goes back to 0 when the list comes to rest at its start or on gotoChild(0).
     */
    private var mergeScrollY: Int = 0

    fun onActivityCreate() {
        EventBus.getDefault().register(this)

        val start = System.currentTimeMillis()
        // initView must come first, because initNestedContainer adds the views it creates.
        // mergeScrollListener needs the container and list that initNestedContainer sets.
        initView()
        initNestedContainer()

        mergeScrollListener()
        PerformanceUtils.putDurationPerformanceStageValue(PerformanceTokenUtil.getToken(), "refreshMS", System.currentTimeMillis() - start)
    }

    fun onNetDataArrive() {
        dataHasLoaded = true
        // findWebUrl loads the page here only if the user has already interacted.
        findWebUrl()
    }

    fun canScrollVertically(direction: Int): Boolean {
        // Returns false before the container exists.
        return mNestedContainer?.canScrollVertically(direction) ?: false
    }

    private fun findWebUrl() {
        val detailData = detailContext.detailData ?: return
        if (detailData.containsKey("detailModel")) {
            // Without a detailUrl, mUrl stays null and nothing loads.
            val detailUrl = detailData.getJSONObject("detailModel").getString("detailUrl") ?: return
            // A detailUrl of p?x=1 and offerId 7 give p?x=1&__offerKey__=7.
            mUrl = detailUrl + "&__offerKey__=" + detailData.getJSONObject("detailModel").getString("offerId")
            if (loadWebViewImmediate) {
                loadWebView()
            }
        }
    }

    // 当有交互行为后加载h5.
    fun onUserStartInteractive() {
        // The flag is set first, so a URL that arrives later is loaded at once by findWebUrl.
        loadWebViewImmediate = true
        loadWebView()
    }

    private fun loadWebView() {
        // Needs the data to have arrived, a non-empty URL and no earlier load.
        if (dataHasLoaded && !TextUtils.isEmpty(mUrl) && !hasLoadDesc) {
            hasLoadDesc = true
            mODWebView?.loadUrl(mUrl)
        }
    }

    private fun initNestedContainer() {
        mRecyclerView = detailContext.mRecyclerView
        mNestedContainer = detailContext.mActivity!!.findViewById(R.id.nested_container)
        // Height is the screen height plus the status bar height.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight())
        mNestedContainer!!.layoutParams = layoutParams
        mNestedContainer!!.visibility = View.VISIBLE

        // Children are added in this order: list, title spacer, web view.
        mNestedContainer!!.addView(mRecyclerView)
        mNestedContainer!!.addView(mDescSpaceView)
        mNestedContainer!!.addView(mODWebView)

        mNestedContainer?.setUserActionListener {
            detailContext.detailController.onUserStartInteractive()
        }

        // The offset is 92dp plus the status bar height.
        val offset: Int = DisplayUtil.dipToPixel(92F) + SystemBarDecorator.getStatusBarHeight(mNestedContainer!!.context)
        mNestedContainer?.setNavBarOffset(offset)

        // 父布局滚到子布局的时候，子布局的滚动优先。
        mNestedContainer?.setScrollInterceptor(object : ODNestedScrollLayout.IScrollInterceptor {
            override fun interceptScroll(direction: Int): Boolean {
                // Only matters while the list can still scroll in the given direction. Otherwise
                // the container scrolls normally.
                if (mRecyclerView?.canScrollVertically(direction) == true) {
                    // With vertical compensation on, the list jumps to its last item and the
                    // container keeps the scroll. Without it, the list and the container both jump
                    // to the top and the scroll is swallowed.
                    if (mRecyclerView!!.isUseVerticalCompensate) {
                        mRecyclerView?.run {
                            scrollToPosition(adapter!!.itemCount - 1)
                        }
                        return false
                    } else {
                        mRecyclerView?.scrollToPosition(0)
                        mNestedContainer?.scrollTo(0, 0)
                        return true // 拦截事件不处理滚动
                    }
                }
                return false
            }

        })
        // Each child index the container reports goes to the detail controller and then to every
        // listener.
        mNestedContainer?.scrollListener = { index ->
            detailContext.detailController.onPageScrollToIndex(index)
            scrollListeners.forEach { listener ->
                listener.reachChildAtIndex(index)
            }
        }
    }

    private fun initView() {
        // Neither view is attached here; initNestedContainer adds them.
        mDescSpaceView = inflateTitleView("商品详情")
        inflateDecView()
    }

    /**
     * Builds a 44dp white vertical bar with a bold 16sp title, 12dp from the left.
     */
    private fun inflateTitleView(title: String): LLinearLayout {
        val detailDescView = LLinearLayout(detailContext.mActivity!!)
        val height = DisplayUtil.dipToPixel(44F)
        detailDescView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        detailDescView.orientation = LinearLayout.VERTICAL
        detailDescView.setVerticalGravity(Gravity.CENTER)
        detailDescView.setBackgroundColor(Color.WHITE)
        val titleTextView = TextView(detailContext.mActivity!!)
        titleTextView.text = title
        titleTextView.textSize = 16f
        titleTextView.paint.isFakeBoldText = true
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = DisplayUtil.dipToPixel(12F)
        detailDescView.addView(titleTextView, params)
        return detailDescView
    }

    /**
     * Builds a 50dp grey horizontal bar with a bold 14sp centered title between two 100dp-by-1dp
     * dividers.
     */
    private fun inflateRecommendTitleView(title: String): LLinearLayout {
        val recommendView = LLinearLayout(detailContext.mActivity!!)
        val height = DisplayUtil.dipToPixel(50F)
        recommendView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        recommendView.orientation = LinearLayout.HORIZONTAL
        recommendView.setVerticalGravity(Gravity.CENTER)
        recommendView.setHorizontalGravity(Gravity.CENTER)
        recommendView.setBackgroundColor(Color.parseColor("#F3F4F6"))

        val leftDivider = View(detailContext.mActivity!!)
        leftDivider.layoutParams = LinearLayout.LayoutParams(DisplayUtil.dipToPixel(100F), DisplayUtil.dipToPixel(1F))
        leftDivider.setBackgroundColor(Color.parseColor("#EBEBEB"))
        recommendView.addView(leftDivider)

        val titleTextView = TextView(detailContext.mActivity!!)
        titleTextView.text = title
        titleTextView.setTextColor(Color.parseColor("#66000000"))
        titleTextView.textSize = 14f
        titleTextView.gravity = Gravity.CENTER
        titleTextView.paint.isFakeBoldText = true
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = DisplayUtil.dipToPixel(16F)
        params.rightMargin = DisplayUtil.dipToPixel(16F)
        recommendView.addView(titleTextView, params)

        val rightDivider = View(detailContext.mActivity!!)
        rightDivider.layoutParams = LinearLayout.LayoutParams(DisplayUtil.dipToPixel(100F), DisplayUtil.dipToPixel(1F))
        rightDivider.setBackgroundColor(Color.parseColor("#EBEBEB"))
        recommendView.addView(rightDivider)

        return recommendView
    }

    private fun inflateDecView() {
        mODWebView = ODWebView(detailContext.mActivity!!)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mODWebView?.layoutParams = layoutParams
    }

    private fun mergeScrollListener() {
        mNestedContainer?.setOnScrollListener { dy, _ ->
            mergeScrollY += dy
            computeScroll(mergeScrollY)
        }

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the list settles at its start, the sum resets and 0 is pushed, so drift
                // from the two sources can't leave a nonzero offset at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RVEdgeHelper.hasArrivedStart(recyclerView)) {
                    resetScrollY()
                    computeScroll(mergeScrollY)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // List scrolling adds its dy to the same sum.
                mergeScrollY += dy
                computeScroll(mergeScrollY)
            }
        })
    }

    fun resetScrollY() {
        mergeScrollY = 0
    }

    private fun computeScroll(scrollY: Int) {
        // Listeners are called in the order they registered.
        scrollListeners.forEach {
            it.onScroll(scrollY)
        }
    }

    fun registerScrollListener(scrollListener: ScrollListener) {
        scrollListeners.forEach {
            if (it == scrollListener) {
                return
            }
        }

        scrollListeners.add(scrollListener)
    }

    fun removeScrollListener(scrollListener: ScrollListener) {
        scrollListeners.remove(scrollListener)
    }

    fun gotoChild(index: Int) {
        if (index == 0) {
            // Going to the first child resets the sum before the container moves.
            resetScrollY()
        }
        mNestedContainer?.gotoChild(index)
    }

    fun onPageScrollToIndex(index: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ExpandDetailEvent) {
        // Only the page whose offerId and activity both match the event expands, so other open
        // detail pages ignore it.
        if (event.offerId.equals(detailContext.offerId) && detailContext.mActivity == event.context) {
            mNestedContainer?.expandDetail()
        }
    }

    fun destroy() {
        EventBus.getDefault().unregister(this)
        // The web view is destroyed and dropped; the container and the listeners are kept.
        mODWebView?.destroy()
        mODWebView = null
    }

    /**
     * onScroll receives the merged offset, and reachChildAtIndex receives the child index from the
     * container.
     */
    interface ScrollListener {
        fun onScroll(scrollY: Int)

        fun reachChildAtIndex(index: Int)
    }

}
