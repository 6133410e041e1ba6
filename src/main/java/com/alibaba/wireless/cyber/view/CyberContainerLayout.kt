/*
 * Stacks a pull-to-refresh frame holding a staggered-grid RecyclerView, a full-size loading view,
 * a lazily created error view and an optional floating component inside one FrameLayout. A page
 * renderer drives it: setPageRenderer and setAdapter wire in data, and onLoading, onLoadFinished,
 * onNoData and onLoadError switch the overlays and end any running refresh. A finished pull or a
 * retry click calls back into the renderer's refresh. As PtrHandler it allows a pull only when the
 * list sits at its top. As PtrUIHandler it passes each refresh UI callback on to an optional
 * outside handler, and some of them to the header view. The header is created late, once launch
 * turns interactive or on the first touch.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.datatrack.ExposeHelper
import com.alibaba.wireless.cyber.helper.ConfigHelp
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.page.IPageRenderer
import com.alibaba.wireless.cyber.renderer.ComponentRendererManager
import com.alibaba.wireless.cyber.renderer.IComponentRenderer
import com.alibaba.wireless.init.interactive.InteractiveCallback
import com.alibaba.wireless.init.interactive.LaunchInteractiveManager
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.widget.loadinglayout.PtrLoading1688Head
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView
import com.alibaba.wireless.widget.pulltorefresh.PtrFrameLayout
import com.alibaba.wireless.widget.pulltorefresh.PtrHandler
import com.alibaba.wireless.widget.pulltorefresh.PtrIndicator
import com.alibaba.wireless.widget.pulltorefresh.PtrUIHandler

open class CyberContainerLayout : FrameLayout, PtrUIHandler, PtrHandler, View.OnClickListener {

    private lateinit var loadingView: View
    private lateinit var ptrFrameLayout: PtrFrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: NestedStaggeredGridLayoutManager
    private lateinit var itemDecoration: StaggeredItemDecoration
    private var headerLayout: RefreshBaseView? = null
    private var pageRenderer: IPageRenderer? = null
    private var floatingView: View? = null
    private var ptrUIHandler: PtrUIHandler? = null
    /**
     * Read once, on first use; true selects the item-scanning top check and false the plain
     * position-zero check in checkCanDoRefresh.
     */
    private val unableFixListReachTop: Boolean by lazy { ConfigHelp.unableFixListReachTop() }
    /**
     * Every view this class builds is inflated through this inflater rather than a default one
     * from the context.
     */
    private val containerInflater: LayoutInflater = CyberLayoutInflater(context)

    /**
     * The error view exists only after errorView is first read; that read also adds it as the
     * topmost child and wires its retry button to onClick. Methods that only hide it check
     * isInitialized first, so hiding never creates it.
     */
    private val errorViewDelegate = lazy {
        CyberErrorView(context).fill(containerInflater).also {
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            it.visibility = View.GONE
            it.findViewById<View>(R.id.btn_retry).setOnClickListener(this)
            addView(it)
        }
    }

    private val errorView
        get() = errorViewDelegate.value

    /**
     * Only the two-argument constructor sets this, before it calls init, so the choice of nested
     * layout is fixed there.
     */
    private var useNestedRecyclerView = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, useNested: Boolean) : super(context) {
        this.useNestedRecyclerView = useNested
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Child order sets drawing order: the refresh frame goes in first, then the loading view above
     * it, and the error view is later added above both.
     */
    protected open fun init() {
        if (useNestedRecyclerView) {
            ptrFrameLayout = containerInflater.inflate(
                R.layout.layout_cyber_recycler_container_nested,
                null
            ) as PtrFrameLayout
        } else {
            ptrFrameLayout = containerInflater.inflate(
                R.layout.layout_cyber_recycler_container,
                null
            ) as PtrFrameLayout
        }
        ptrFrameLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(ptrFrameLayout)
        ptrFrameLayout.setPullToRefresh(false)
        ptrFrameLayout.setEnabledNextPtrAtOnce(true)

        // header view
        setLoading1688Head()

        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.0f)
        ptrFrameLayout.disableWhenHorizontalMove(true)
        // This object is registered as both UI handler and refresh handler, so the frame calls the
        // overrides below.
        ptrFrameLayout.addPtrUIHandler(this)
        ptrFrameLayout.setPtrHandler(this)
        recyclerView = ptrFrameLayout.findViewById(R.id.cyber_recycler_view)
        layoutManager = NestedStaggeredGridLayoutManager(recyclerView)
        recyclerView.layoutManager = layoutManager
        // A null animator turns off RecyclerView item animations.
        recyclerView.itemAnimator = null
        itemDecoration = StaggeredItemDecoration()
        recyclerView.addItemDecoration(itemDecoration)
        // The loading view starts hidden; onLoading and a retry click make it visible.
        loadingView = CyberLoadingView(context).fill(containerInflater)
        loadingView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        loadingView.visibility = View.GONE
        addView(loadingView)
    }

    /**
     * Header creation waits until launch is interactive and is posted through Handler_. The null
     * check inside keeps a header already made by dispatchTouchEvent from being replaced.
     */
    private fun setLoading1688Head() {
        LaunchInteractiveManager.getInstance()
            .addListenerWhenInteractive(object : InteractiveCallback {
                override fun onLaunchSKIInteractive() {
                }

                override fun onLaunchInteractive() {
                    Handler_.getInstance().post {
                        if (null == headerLayout) {
                            headerLayout = PtrLoading1688Head(context)
                            ptrFrameLayout.setHeaderView(headerLayout)
                        }
                    }
                }

                override fun onLaunchCompleted() {}
            })
    }

    /**
     * A touch that arrives before the interactive callback creates the header at once, so a pull
     * always has one. Both paths check for null, so only one header is ever set.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (null == headerLayout) {
            headerLayout = PtrLoading1688Head(context)
            ptrFrameLayout.setHeaderView(headerLayout)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The outside handler gets each UI callback after the header, where the header takes part, has
     * been updated.
     */
    fun setPtrUIHandler(uiHandler: PtrUIHandler) {
        this.ptrUIHandler = uiHandler
    }

    override fun onUIReset(frame: PtrFrameLayout?) {
        CyberLog.d("PtrUIHandler onUIReset")
        ptrUIHandler?.onUIReset(frame)
    }

    override fun onUIRefreshPrepare(frame: PtrFrameLayout) {
        CyberLog.d("PtrUIHandler onUIRefreshPrepare")
        ptrUIHandler?.onUIRefreshPrepare(frame)
    }

    override fun onUIRefreshBegin(frame: PtrFrameLayout?) {
        headerLayout?.refreshing()
        ptrUIHandler?.onUIRefreshBegin(frame)
    }

    override fun onUIRefreshComplete(frame: PtrFrameLayout?) {
        headerLayout?.reset()
        ptrUIHandler?.onUIRefreshComplete(frame)
    }

    override fun onUIPositionChange(
        frame: PtrFrameLayout?,
        isUnderTouch: Boolean,
        status: Byte,
        ptrIndicator: PtrIndicator?
    ) {
        if (null != ptrIndicator) {
            // The header is told the frame's current vertical offset while it is being pulled.
            headerLayout?.pulling(ptrIndicator.currentPosY)
        }
        ptrUIHandler?.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator)
    }

    /**
     * The frame asks this before a pull starts; returning true means the list is at its top.
     */
    override fun checkCanDoRefresh(
        frame: PtrFrameLayout,
        content: View,
        header: View
    ): Boolean {
        return if (unableFixListReachTop) {
            checkFirstItemCompletelyVisible(content)
        } else {
            checkFirstItemCompletelyVisible2(content)
        }
    }

    /**
     * Reports whether the first item that takes visible space is fully shown in the first span.
     * Items of height 0 or 1 are skipped. Example: items 0 and 1 are 0 high, item 2 is 300 high
     * and span 0's first fully visible item is 2, so the result is true. If item 2 is cut off and
     * span 0 reports 3, the result is false.
     */
    private fun checkFirstItemCompletelyVisible(content: View): Boolean {

        if (layoutManager.itemCount == 0) {
            // 如果列表为空，判断列表是否可以滚动(例如空态)
            return !content.canScrollVertically(-1)
        } else {
            // StaggeredGridLayoutManager needs at least one slot per span, so this covers at most
            // four spans; only slot 0, the first span, is read.
            val firstCompletelyPositions = IntArray(4)
            firstCompletelyPositions[0] = RecyclerView.NO_POSITION
            layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyPositions)
            var index = -1
            // Scan from the top; stops at the first position that has no laid-out view
            for (i in 0 until layoutManager.itemCount) {
                if (layoutManager.findViewByPosition(i) != null) {
                    val view = layoutManager.findViewByPosition(i)
                    if (view != null && view.height > 1) {
                        index = i
                        break
                    } else if (i == layoutManager.itemCount - 1) {
                        // 列表中的条目都不展示
                        return !content.canScrollVertically(-1)
                    }
                } else {
                    break
                }
            }
            // When either position is unknown, the answer falls back to whether the content can
            // still scroll up.
            return if (index != RecyclerView.NO_POSITION && firstCompletelyPositions[0] != RecyclerView.NO_POSITION) {
                index == firstCompletelyPositions[0]
            } else {
                return !content.canScrollVertically(-1)
            }
        }
    }

    /**
     * The stricter check passes only when span 0's first fully visible item is position 0,
     * whatever its height.
     */
    private fun checkFirstItemCompletelyVisible2(content: View): Boolean {
        if (layoutManager.itemCount == 0) {
            return !content.canScrollVertically(-1)
        } else {
            val firstCompletelyPositions = IntArray(4)
            firstCompletelyPositions[0] = RecyclerView.NO_POSITION
            layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyPositions)
            return firstCompletelyPositions[0] == 0
        }
    }

    /**
     * The refresh this starts ends when onLoadFinished, onNoData or onLoadError calls
     * refreshComplete.
     */
    override fun onRefreshBegin(frame: PtrFrameLayout) {
        pageRenderer?.refresh()
    }

    fun setPageRenderer(pageRenderer: IPageRenderer) {
        this.pageRenderer = pageRenderer
    }

    fun setAdapter(adapter: RecyclerView.Adapter<ItemViewHolder>) {
        recyclerView.adapter = adapter
    }

    fun onLoading() {
        loadingView.visibility = View.VISIBLE
        if (errorViewDelegate.isInitialized()) {
            errorView.visibility = View.GONE
        }
    }

    fun onLoadFinished() {
        loadingView.visibility = View.GONE
        if (errorViewDelegate.isInitialized()) {
            errorView.visibility = View.GONE
        }
        if (ptrFrameLayout.isRefreshing) {
            ptrFrameLayout.refreshComplete()
        }
    }

    /**
     * The page has no item to show: the loading view goes and a running refresh ends, leaving the
     * empty list.
     */
    fun onNoData() {
        loadingView.visibility = View.GONE
        if (ptrFrameLayout.isRefreshing) {
            ptrFrameLayout.refreshComplete()
        }
    }

    fun updateLineSpacing(pageProtocol: PageProtocol){
        itemDecoration.updateLineSpacing(pageProtocol.extraInfo)
    }

    /**
     * The error view is shown only when an adapter is set and holds no items. With items present,
     * the list stays and only the refresh ends. Reading errorView here creates it on first use.
     */
    fun onLoadError() {
        loadingView.visibility = View.GONE
        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
        if (adapter != null && adapter.itemCount == 0) {
            errorView.visibility = View.VISIBLE
        }
        if (ptrFrameLayout.isRefreshing) {
            ptrFrameLayout.refreshComplete()
        }
    }

    /**
     * Null or empty data removes the current floating view. A view tagged with the same modelId is
     * kept and only updated. Otherwise a new view is rendered for realRenderType, tagged, updated,
     * exposed and added with a gravity taken from layoutType: "bottom" anchors it to the bottom,
     * "pin" to the top, and an empty value uses default params.
     */
    fun updateFloatingView(
        manager: ComponentRendererManager,
        pageContext: CyberPageContext,
        itemModel: ItemModel
    ) {
        if ((itemModel.data as Map<String, Any>?).isNullOrEmpty()) {
            removeView(floatingView)
            floatingView = null
            return
        }
        // Without a style binding the method returns early and leaves any current floating view in
        // place.
        val styleBinding = itemModel.protocol?.styleBinding ?: return
        val layoutType = styleBinding.getString("layoutType")
        var isSame = false
        if (null != floatingView) {
            // The modelId tag records which model the view was built for, so a matching tag means
            // the view can be reused.
            isSame = (floatingView!!.getTag(R.id.cyber_floating_view) == itemModel.modelId)
        }
        if (!isSame) {
            removeView(floatingView)
            val renderer: IComponentRenderer? =
                manager[itemModel.protocol!!.realRenderType]
            floatingView = if (renderer != null) {
                renderer.render(
                    pageContext as Context,
                    itemModel.protocol!!
                )
            } else {
                null
            }
            if (floatingView != null) {
                floatingView!!.setTag(R.id.cyber_floating_view, itemModel.modelId)
            }
        }
        if (floatingView == null) {
            CyberLog.e("CyberContainerLayout floatingView is null")
            return
        }
        val renderer: IComponentRenderer? =
            manager[itemModel.protocol!!.realRenderType]
        if (renderer != null) {
            renderer.update(pageContext as Context, floatingView!!, itemModel)
        }
        if (itemModel.shouldExpose()) {
            // Exposure gets -1 as its position because the floating view is not a list item.
            ExposeHelper.exposeComponent(floatingView, itemModel, -1)
        }
        if (!isSame) {
            // A new view is detached from any earlier parent first, since addView fails for a view
            // that already has one.
            if (floatingView?.parent != null) {
                (floatingView?.parent as? ViewGroup)?.removeView(floatingView)
            }
            if (!TextUtils.isEmpty(layoutType)) {
                if (layoutType == "bottom") {
                    // bottom
                    val params = LayoutParams(
                        floatingView!!.layoutParams.width,
                        floatingView!!.layoutParams.height
                    )
                    params.gravity = Gravity.BOTTOM
                    addView(floatingView, params)
                } else if (layoutType == "pin") {
                    // pin
                    val params = LayoutParams(
                        floatingView!!.layoutParams.width,
                        floatingView!!.layoutParams.height
                    )
                    params.gravity = Gravity.TOP
                    addView(floatingView, params)
                    // Posted so the view's height is known after layout; top padding of that
                    // height moves the refresh frame's content below the pinned view.
                    floatingView?.post {
                        ptrFrameLayout.setPadding(0,floatingView?.height?:0, 0, 0)
                    }
                }
            } else {
                // top
                val params = LayoutParams(
                    floatingView!!.layoutParams.width,
                    floatingView!!.layoutParams.height
                )
                params.gravity = params.gravity
                addView(floatingView, params)
            }
        }
    }

    /**
     * Ends any running refresh and drops the floating view reference.
     */
    fun onDestroy() {
        if (ptrFrameLayout.isRefreshing) {
            ptrFrameLayout.refreshComplete()
        }
        floatingView = null
    }

    /**
     * Retry does what onLoading does, switches pulling back on and asks the renderer to load
     * again.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_retry) {
            loadingView.visibility = View.VISIBLE
            if (errorViewDelegate.isInitialized()) {
                errorView.visibility = View.GONE
            }
            setEnablePullToRefresh(true)
            pageRenderer?.refresh()
        }
    }

    /**
     * This toggles the refresh frame's enabled state, which a retry click sets to true.
     */
    fun setEnablePullToRefresh(enable: Boolean) {
        ptrFrameLayout.setEnabled(enable)
    }

    /**
     * Passing null lets the layout manager allocate one slot per span. Fewer than two spans gives
     * 0. Otherwise the second span's value is used, or the first span's when the second is
     * negative. Example: [10, 11] gives 11 and [10, -1] gives 10.
     */
    fun findLastVisibleItem(): Int {
        val lastVisiblePositions = layoutManager.findLastVisibleItemPositions(null)
        return if (lastVisiblePositions.size < 2) {
            0
        } else if (lastVisiblePositions[1] < 0) {
            lastVisiblePositions[0]
        } else lastVisiblePositions[1]
    }

    /**
     * The first span's value wins here, and the second is used when the first is negative.
     * Example: [0, 1] gives 0, [-1, 3] gives 3, and a single span gives 0.
     */
    fun findFirstVisibleItem(): Int {
        val firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(null)
        return if (firstVisiblePositions.size < 2) {
            0
        } else if (firstVisiblePositions[0] < 0) {
            firstVisiblePositions[1]
        } else firstVisiblePositions[0]
    }

    fun getFloatingView(): View? {
        return floatingView
    }

    companion object {
        /**
         * The value 1 matches the height threshold that the scan in
         * checkFirstItemCompletelyVisible writes inline.
         */
        const val ITEM_MINI_HEIGHT = 1
    }
}
