/*
 * A RecyclerView for one cyber node that tags itself with the node id, lays items out through a
 * nested staggered grid, runs pull-to-refresh and load-more through a DragToRefreshFeature, and
 * offers helpers for visible positions and item animation. Call initRefreshAndLoadMore before the
 * other drag methods, because each of them does nothing while the feature is null. Call onCreate
 * so that onEvent is registered on the context's event bus. A drag event invokes the matching
 * listener with completion callbacks, and each callback ends or fails the drag through
 * CyberRenderThreadPool.runInMainThread.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.multitab.NestedRecyclerView
import com.alibaba.wireless.cyber.v2.multitab.NestedStaggeredGridLayoutManager
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent
import com.taobao.uikit.feature.features.DragToRefreshFeature
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

open class CyberList(cyberNodeId: String, context: Context, cyberContext: CyberContext) :
        NestedRecyclerView(context), CyberView {
    protected var cyberContext: CyberContext
    /**
     * Receives one done callback, and invoking it ends the refresh.
     */
    private var onRefresh: ((Function0<Unit>) -> Unit)? = null
    /**
     * Receives a success callback and then a failure callback, which end the load-more as complete
     * or as errored.
     */
    private var onLoadMore: ((Function0<Unit>, Function0<Unit>) -> Unit)? = null
    private var onRetry: ((Function0<Unit>, Function0<Unit>) -> Unit)? = null
    private var mLayoutManager: LayoutManager
    private var mItemDecoration: StaggeredItemDecoration
    private var dragToRefreshFeature: DragToRefreshFeature? = null
    /**
     * Kept so that enableLoadMore can reapply the tips to a feature created after setLoadMoreTips,
     * and null if the tips were never set.
     */
    private var loadMoreTips: Array<String>? = null

    override fun onPause() {}

    fun enableRefresh(flag: Boolean) {
        dragToRefreshFeature?.enablePositiveDrag(flag)
    }

    fun setCustomFooterResID(resId: Int) {
        dragToRefreshFeature?.setCustomFooterResID(resId)
    }

    fun setEnableNegativeDrag(enable: Boolean) {
        dragToRefreshFeature?.enableNegativeDrag(enable)
    }

    override fun onResume() {}

    /**
     * dragAuto follows flag unless it is given, so enableLoadMore(true) also passes true to
     * setNegativeDragAuto.
     */
    fun enableLoadMore(flag: Boolean, dragAuto: Boolean = flag) {
        dragToRefreshFeature?.enableNegativeDrag(flag)
        dragToRefreshFeature?.setNegativeDragAuto(dragAuto)
        dragToRefreshFeature?.setNegativeTips(loadMoreTips)
    }

    fun setLoadMoreTips(tips: Array<String>) {
        loadMoreTips = tips
        dragToRefreshFeature?.setNegativeTips(tips)
    }

    fun setOnRefreshListener(onRefresh: (Function0<Unit>) -> Unit) {
        this.onRefresh = onRefresh
    }

    fun setOnLoadMoreListener(onLoadMore: (Function0<Unit>, Function0<Unit>) -> Unit) {
        this.onLoadMore = onLoadMore
    }

    fun setOnRetryListener(onRetry: (Function0<Unit>, Function0<Unit>) -> Unit) {
        this.onRetry = onRetry
    }

    fun finishRefresh(delay: Long = 0) {
        dragToRefreshFeature?.onDragRefreshComplete(delay)
    }

    fun setMinRefreshingPeriod(period: Int) {
        dragToRefreshFeature?.setMinRefreshingPeriod(period)
    }

    /**
     * Success completes the drag, and failure puts the feature into its error state instead.
     */
    fun finishLoadMore(isSucceed: Boolean = true) {
        if (isSucceed) {
            dragToRefreshFeature?.onDragRefreshComplete()
        } else {
            dragToRefreshFeature?.onDragRefreshError()
        }
    }

    fun setIsNegativeRefreshing() {
        dragToRefreshFeature?.setIsNegativeRefreshing()
    }

    fun noMore() {
        dragToRefreshFeature?.onDragRefreshNoMore()
    }

    fun setBottomLoadMoreThreshold(threshold: Int) {
        dragToRefreshFeature?.setBottomLoadMoreThreshold(threshold)
    }

    /**
     * The feature is created and added only once, and later calls reuse it. Each call still reruns
     * its configuration and hands it the context's event bus, the same bus onEvent is registered
     * on in onCreate.
     */
    fun initRefreshAndLoadMore(enableRefresh: Boolean, enableLoadMore: Boolean) {
        if (dragToRefreshFeature == null) {
            dragToRefreshFeature = CyberListDragToRefreshFeature(this)
            addFeature(dragToRefreshFeature)
        }

        dragToRefreshFeature?.constructor(context, enableLoadMore,
                enableRefresh, enableLoadMore, 0)
        dragToRefreshFeature?.setEventBus(cyberContext.eventBus)
    }

    override fun onCreate() {
        cyberContext.eventBus.register(this)
    }

    /**
     * Unregisters before releasing the context, so onEvent is no longer subscribed once the
     * context is released.
     */
    override fun onDestroy() {
        cyberContext.eventBus.unregister(this)
        cyberContext.release()
    }

    /**
     * MainThread mode makes the listeners run on the main thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: DragToRefreshFeatureEvent) {
        when (event.action) {
            DragToRefreshFeatureEvent.Action.LOAD_MORE -> {
                onLoadMore?.invoke({
                    CyberRenderThreadPool.runInMainThread(Runnable {
                        finishLoadMore()
                    })
                }, {
                    CyberRenderThreadPool.runInMainThread(Runnable {
                        finishLoadMore(false)
                    })
                })
            }
            DragToRefreshFeatureEvent.Action.REFRESH -> {
                onRefresh?.invoke({
                    CyberRenderThreadPool.runInMainThread(Runnable {
                        finishRefresh()
                    })
                })
            }
            DragToRefreshFeatureEvent.Action.RETRY -> {
                // The footer is completed before the retry starts. The retry's success callback is
                // empty, so only a failed retry changes the footer again, back to the error state.
                finishLoadMore()
                onRetry?.invoke({

                }, {
                    CyberRenderThreadPool.runInMainThread(Runnable {
                        finishLoadMore(false)
                    })
                })
            }
        }
    }

    fun getItemDecoration(): StaggeredItemDecoration {
        return mItemDecoration
    }

    /**
     * In a staggered grid each span reports its own first visible item and the smallest one wins,
     * e.g. spans [4, 3] give 3. Any layout manager that is neither staggered nor linear gives -1.
     */
    val firstVisiblePosition: Int
        get() {
            val lm = layoutManager
            var firstItemPos = -1
            if (lm is StaggeredGridLayoutManager) {
                val positions = IntArray(lm.spanCount)
                lm.findFirstVisibleItemPositions(positions)

                positions.minOrNull()?.let {
                    firstItemPos = it
                }
            } else if (lm is LinearLayoutManager) {
                firstItemPos = lm.findFirstVisibleItemPosition()
            }

            return firstItemPos
        }

    /**
     * Works like firstVisiblePosition but takes the largest span value, e.g. spans [7, 8] give 8.
     */
    val lastVisiblePosition: Int
        get() {
            val lm = layoutManager
            var lastItemPos = -1
            if (lm is StaggeredGridLayoutManager) {
                val positions = IntArray(lm.spanCount)
                lm.findLastVisibleItemPositions(positions)

                positions.maxOrNull()?.let {
                    lastItemPos = it
                }
            } else if (lm is LinearLayoutManager) {
                lastItemPos = lm.findLastVisibleItemPosition()
            }

            return lastItemPos
        }

    private var mItemAnimator: DefaultItemAnimator? = null

    fun enableItemAnimator(flag: Boolean) {
        if (flag) {
            if (mItemAnimator == null) {
                // The animator is built once. After any add animation finishes it sets all
                // durations to zero, so animation stops after the next add unless
                // enableItemAnimator(true) is called again.
                mItemAnimator = object : DefaultItemAnimator() {
                    override fun onAddFinished(item: RecyclerView.ViewHolder) {
                        closeDefaultAnimator()
                    }
                }
                itemAnimator = mItemAnimator
            }
            // Runs even when the animator already exists, which restores durations that
            // onAddFinished set to zero.
            openDefaultAnimator()
        } else {
            closeDefaultAnimator()
        }
    }

    /**
     * 打开默认动画
     */
    private fun openDefaultAnimator() {
        // Durations are in milliseconds: add and remove take 120, change and move take 250.
        itemAnimator?.addDuration = 120
        itemAnimator?.changeDuration = 250
        itemAnimator?.moveDuration = 250
        itemAnimator?.removeDuration = 120
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = true
    }

    /**
     * 关闭默认动画
     */
    private fun closeDefaultAnimator() {
        itemAnimator?.addDuration = 0
        itemAnimator?.changeDuration = 0
        itemAnimator?.moveDuration = 0
        itemAnimator?.removeDuration = 0
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    init {
        // The tag lets CyberView.findNodeById locate this list by its node id.
        setTag(R.id.cyber_node, cyberNodeId)
        this.cyberContext = cyberContext

        // The layout manager is set here, before any feature exists, because
        // CyberListDragToRefreshFeature reads it with !!.
        mLayoutManager = NestedStaggeredGridLayoutManager(this)
        layoutManager = mLayoutManager
        mItemDecoration = StaggeredItemDecoration()
        addItemDecoration(mItemDecoration)

        // The context's view lifecycle receives this list's attach and detach callbacks.
        addOnAttachStateChangeListener(cyberContext.lifecycle.viewLifecycle)
    }
}
