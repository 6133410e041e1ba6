/*
 * Builds the paged offer-detail screen inside an ODNestedScrollLayout from the top navigation
 * items. bindNestedScrollLayout must run before setData, because it inserts the placeholder
 * children that the page render callbacks later replace or insert around. Each page reports its
 * views with a position constant. The main page's views go to the front, the detail page's views
 * start at index 1, and the feed list's views go at the end. Scroll deltas from the container and
 * from the main RecyclerView are summed into mergeScrollY and passed to the nav-bar animator and
 * to a static list of listeners shared by every instance. In menu (actionSheet) mode, the last
 * page is dropped and a fixed 61dp spacer takes the place of the recommend placeholder.
 */
package com.alibaba.wireless.detail_nested.manager

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ali.user.mobile.utils.ScreenUtil
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.DXTopBarModel.TopNavItem
import com.alibaba.wireless.detail_nested.page.BasePage
import com.alibaba.wireless.detail_nested.page.DetailPage
import com.alibaba.wireless.detail_nested.page.FeedListPage
import com.alibaba.wireless.detail_nested.page.IPageRenderListener
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.detail_nested.page.PageFactory
import com.alibaba.wireless.detail_nested.page.PageManager
import com.alibaba.wireless.detail_nested.view.LFrameLayout
import com.alibaba.wireless.detail_ng.components.nestedview.LLinearLayout
import com.alibaba.wireless.detail_ng.components.nestedview.LRecyclerView
import com.alibaba.wireless.detail_ng.components.nestedview.ODNestedScrollLayout
import com.alibaba.wireless.detail_ng.components.nestedview.ODNestedScrollLayout.IScrollInterceptor
import com.alibaba.wireless.util.DisplayUtil

class ODNestedScrollLayoutManager(context: Context, private var isMenuOD: Boolean) {

    @JvmOverloads
    constructor(context: Context) : this(context, false)

    @JvmField
    var mNavBarAnimUtil: NavBarAnimUtil? = null
    /**
     * Running total of the scroll deltas seen by mergeScrollListener. Only resetScrollY sets it
     * back to zero.
     */
    private var mergeScrollY = 0

    @JvmField
    var mContainer: ODNestedScrollLayout? = null

    private var mContext: Context? = null
    private var mItems: MutableList<TopNavItem> = ArrayList()
    private var mDetailData: DXOfferDetailData? = null

    /**
     * Insertion index for the detail page's views. It assumes the main content is a single child
     * at index 0 ahead of it.
     */
    private val webViewIndex = 1 //webView在container中的位置

    /**
     * Keeps the pages by tabKey so that later setData calls reuse the existing pages instead of
     * creating new ones.
     */
    @JvmField
    var mPagerManager: PageManager = PageManager()

    init {
        this.mContext = context
    }

    private fun setMItems(topNavItems: List<TopNavItem>) {
        mItems.clear()
        mItems.addAll(topNavItems)
    }

    @JvmName("resetScrollY")
    fun resetScrollY() {
        mergeScrollY = 0
    }

    @JvmName("bindNestedScrollLayout")
    fun bindNestedScrollLayout(container: ODNestedScrollLayout?) {
        mContainer = container
        // The main placeholder goes in first, at index 0, so addMainView can remove that index.
        // The recommend placeholder goes last, so addFeedListView can remove the last child.
        initMainPlaceHolderView()
        initRecommendPlaceHolderView()
    }

    fun setNavBarAnimUtil(navBarAnimUtil: NavBarAnimUtil?) {
        mNavBarAnimUtil = navBarAnimUtil
    }

    fun setData(offerDetailData: DXOfferDetailData) {
        val topNavItems: MutableList<TopNavItem> = ArrayList(offerDetailData.topBarModel?.topNavItems ?: listOf())
        // 如果是 actionSheet 弹窗，去掉最后一个页面
        if (isMenuOD && topNavItems.size > 2) {
            topNavItems.removeAt(topNavItems.size - 1)
        }
        // initPager registers the new pages before renderView walks the same items, so renderView
        // finds them through getOrCreatePager and does not add them again.
        initPager(topNavItems)
        setMItems(topNavItems)
        mDetailData = offerDetailData
        renderView()
    }

    fun getPagerManager(): PageManager {
        return mPagerManager
    }

    fun renderView() {
        for (topNavItem in mItems) {
            val (basePage, isNewCreate) = getOrCreatePager(topNavItem)
            if (isNewCreate) mPagerManager.addPage(basePage)
            // The listener is set before onStart and setData, so any render those calls trigger is
            // delivered here. The page's position constant chooses where its views are placed.
            basePage.setIPageRenderListener(object : IPageRenderListener {
                override fun renderSuccess(viewList: List<View>, position: Int) {
                    if (position == BasePage.AT_FIRST) {
                        addMainView(viewList)
                    } else if (position == BasePage.AT_SECOND) {
                        addDetailView(viewList)
                    } else {
                        addFeedListView(viewList)
                    }
                }
            })
            basePage.onStart() // 分页的启动
            basePage.setData(mDetailData)
        }
    }

    // 实现上下文间距
    private fun initMainPlaceHolderView() {
        val mainLinearLayout = LLinearLayout(mContext)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainLinearLayout.layoutParams = lp
        mContainer?.addView(mainLinearLayout)
    }

    // 弹窗模式下不添加推荐页的空占位
    private fun initRecommendPlaceHolderView() {
        if (!isMenuOD) {
            val recommendLinearLayout = LLinearLayout(mContext)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            recommendLinearLayout.layoutParams = lp
            mContainer?.addView(recommendLinearLayout)
        }
    }

    fun freshDeliveryComponent(data: DXOfferDetailData) {
        val basePage = mPagerManager.getPage("product")
        if (basePage is MainPage) {
            basePage.freshDeliveryComponent(data)
        }
    }

    fun refreshBottomBarComponent() {
        val basePage = mPagerManager.getPage("product")
        if (basePage is MainPage) {
            basePage.refreshBottomBarComponent()
        }
    }

    // 用于解决，如果 view 已经存在，则不需处理
    private fun viewHasAdded(layout: View): Boolean {
        // Compares by identity with the container, so a view held by any other parent counts as
        // not added.
        return layout.parent === mContainer
    }

    private fun addMainView(viewList: List<View>) {
        // Only the first view is checked, because a page's views are always added together. An
        // already-added main page just scrolls the container back to its first child.
        if (viewHasAdded(viewList[0])) { // 其中一个已经添加过，全部已经添加过了
            mContainer?.gotoChild(0)
            return
        } else {
            mContainer?.removeViewAt(0)
        }
        for (view in viewList) {
            // Each view is inserted at index 0, so the list ends up reversed in the container. For
            // example, [a, b] becomes [b, a, ...].
            mContainer?.addView(view, 0) // 主容器，各种布局的添加
            if (view is LFrameLayout) {
                // 这里是NestedScrollingParent会使用到的scrollView
                val recyclerView = view.recyclerView
                mContainer?.setScrollInterceptor(object : IScrollInterceptor {
                    override fun interceptScroll(direction: Int): Boolean {
                        // The container's own scrolling is intercepted only when the main list can
                        // still move in that direction. Otherwise it returns false and the
                        // container scrolls normally.
                        return if (recyclerView is LRecyclerView && recyclerView.canScrollVertically(direction)) {
                            mNavBarAnimUtil?.resetScrollY(DisplayUtil.dipToPixel(150f)) // 重置导航条的滑动数据

                            // 如果设置使用越界补偿的，则滚动到列表底部
                            if (recyclerView.isUseVerticalCompensate) {
                                val adapter = recyclerView.adapter
                                // In compensate mode, the list jumps to its last item and returns
                                // false, so the container's internal Scroller still performs the
                                // move.
                                recyclerView.scrollToPosition(adapter!!.itemCount - 1)
                                false // false 就是如果滑动了，交给内部的 Scroller 去处理滑动操作
                            } else {
                                // In the normal case, the list, the nav-bar listener and the
                                // container all go back to the top, and true stops the container
                                // from scrolling.
                                recyclerView.scrollToPosition(0) // 顶部了
                                val basePage = mPagerManager.getPage("product")
                                if (basePage is MainPage) {
                                    basePage.resetNavBarAnimListener() // 重置
                                }
                                mContainer?.scrollTo(0, 0) // 顶部了
                                true
                            }
                        } else {
                            false
                        }
                    }
                })

                // 当子视图是列表时，合并滚动数据
                mergeScrollListener(recyclerView!!)
            }
        }
    }

    private fun mergeScrollListener(recyclerView: RecyclerView) {
        // Both sources feed the same total and the same computeScroll path, so listeners see one
        // merged stream of deltas.
        mContainer?.setOnScrollListener { scrollX, scrollY ->
            mergeScrollY += scrollX
            computeScroll(scrollX)
        }
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mergeScrollY += dy
                computeScroll(dy)
            }
        })
    }

    private fun computeScroll(dy: Int) {
        mNavBarAnimUtil?.onScroll(dy)

        // scrollListeners lives in the companion object, so every instance's scroll events reach
        // every registered listener.
        for (scrollListener in scrollListeners) {
            scrollListener.onScroll(dy)
        }
    }

    private fun addDetailView(viewList: List<View>) {
        if (viewHasAdded(viewList[0])) {
            return
        }

        // Views are inserted in order at 1, 2, and so on, so the detail views sit after the main
        // content and before the later children.
        var index = webViewIndex
        for (view in viewList) {
            mContainer?.addView(view, index)
            index ++
        }

        // 如果是 actionSheet 弹窗，添加一个占位
        if (isMenuOD) {
            val recommendLinearLayout = LLinearLayout(mContext)
            recommendLinearLayout.setBackgroundColor(Color.WHITE)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 61f))
            recommendLinearLayout.layoutParams = lp
            mContainer?.addView(recommendLinearLayout)
        }
    }

    private fun addFeedListView(viewList: List<View>) {
        if (viewHasAdded(viewList[0])) {
            return
        }

        // 先移除末尾的占位视图
        mContainer?.removeViewAt(mContainer!!.childCount - 1)

        for (view in viewList) {
            mContainer?.addView(view)
        }
    }

    // 初始化页面
    private fun initPager(topNavItems: List<TopNavItem>) {
        if (topNavItems.isNotEmpty()) {
            for (item in topNavItems) {
                val pair = getOrCreatePager(item)
                if (pair.second) {
                    mPagerManager.addPage(pair.first)
                }
            }
        }
    }


    /**
     * 如果已经存在，旧页面保留，不重新创建
     * 如果不存在，走创建流程
     *
     * @param navItem 信息
     * @return 页面及是否新创建
     */
    private fun getOrCreatePager(navItem: TopNavItem?): Pair<BasePage, Boolean> {
        var basePage: BasePage
        var isNewCreate = false
        val tabKey = navItem?.tabKey
        // An item without a tabKey cannot be looked up, so it gets a fresh common page on every
        // call.
        if (tabKey == null) { // 通用页面
            basePage = PageFactory.createCommonPager(mContext)
            isNewCreate = true
        } else if (mPagerManager.hasPage(tabKey) && mPagerManager.getPage(tabKey) != null) {
            basePage = mPagerManager.getPage(tabKey)!!
        } else { // 第一次请求初始化用
            basePage = PageFactory.createPager(mContext, navItem)
            isNewCreate = true
        }
        basePage.setIsMenuOD(isMenuOD)
        // Reused pages get the latest tab title. Only newly created DetailPages get the load
        // trigger, so the user-action listener is set once per detail page.
        if (!isNewCreate) {
            basePage.setTitle(navItem!!.tabName)
        } else if (basePage is DetailPage) { // 处理商品详情的webview对象
            webViewLoad(basePage)
        }
        return Pair(basePage, isNewCreate)
    }

    /**
     * 用户操作时开始加载详情
     */
    private fun webViewLoad(pager: DetailPage) {
        // Loading the detail content waits until the container reports a user action, instead of
        // starting when the page is created.
        mContainer?.setUserActionListener {
            pager.startLoad()
        }
    }

    /**
     * 开始加载猜你喜欢对象
     */
    fun startLoadFeedList() {
        val basePage = mPagerManager.getPage("recommend")
        if (basePage is FeedListPage) {
            basePage.startLoad()
        }
    }

    // 清除上下滑动监听
    fun destroy() {
        mContainer?.setOnScrollListener(null)
        mPagerManager.destroy()
    }

    interface ScrollListener {
        fun onScroll(dy: Int)
    }

    companion object {
        /**
         * Shared by all instances and never cleared by destroy(), so registrants must call
         * removeScrollListener themselves.
         */
        val scrollListeners = mutableListOf<ScrollListener>()

        fun registerScrollListener(scrollListener: ScrollListener) {
            // Duplicates are found with equals, so registering the same listener twice keeps a
            // single entry.
            for (listener in scrollListeners) {
                if (listener == scrollListener) {
                    return
                }
            }
            scrollListeners.add(scrollListener)
        }

        fun removeScrollListener(scrollListener: ScrollListener) {
            scrollListeners.remove(scrollListener)
        }
    }
}
