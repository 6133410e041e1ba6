/*
 * Shows one tab of a feed inside a Cyber container and keeps the "shangjiAllTab" component's item
 * list in step with NextAIChildViewModel. onCreate sets up both view models, registers a local
 * refresh receiver and sends tracking events. onRootViewCreated then builds request params,
 * subscribes to the item flow and the error/status LiveData, installs scroll-based load-more, and
 * lets the parent's all-channel and tab-definition LiveData start fetches through
 * buildNewApiParams. itemSize records how many rows were last rendered, so cleanTabData and
 * refreshTabData can remove exactly that range from index 0. isAllChannelMode decides whether a
 * fetch sends "all" or the current tab definition's channel source.
 */
package com.alibaba.lite.next.view.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.config.ActivationManager
import com.alibaba.lite.next.respository.param.AllChannelRecParams
import com.alibaba.lite.next.respository.param.NextHomeAIParams
import com.alibaba.lite.next.view.util.DataUtil
import com.alibaba.lite.next.view.util.ScrollToTopHelper
import com.alibaba.lite.next.viewmodel.NextAIChildViewModel
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFragment
import com.alibaba.wireless.cyber.v2.view.CyberList
import com.alibaba.wireless.util.AppBaseUtil
import com.taobao.uikit.feature.view.TRecyclerView

class NextSubBusinessFragment : CyberTabSubPageFragment() {
    /**
     * The same string is used for the IntentFilter and for the check in onReceive, and it only
     * reaches receivers through LocalBroadcastManager, so only senders in this process can trigger
     * a refresh.
     */
    val ACTION_REFRESH_TAB = "com.alibaba.lite.refresh.home.tab"
    /**
     * Starts true, so on first view creation the initial fetch is left to the isAllChannelSelected
     * observer. That observer updates it, and refreshTabData reads it to choose the params.
     */
    private var isAllChannelMode = true

    // 收到刷新广播且key与当前Tab标题一致时，重新加载当前Tab
    private var refreshTabReceiver = object : BroadcastReceiver() {
        // keyTitle and requestParams are only set in onRootViewCreated, so a broadcast that
        // arrives before the root view exists is ignored. For example, a broadcast with key equal
        // to this tab's title switches the page to loading and refetches.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_REFRESH_TAB) {
                val key = intent?.getStringExtra("key")
                if (keyTitle != null && requestParams != null && TextUtils.equals(keyTitle, key)) {
                    setStateToLoading()
                    refreshTabData()
                }
            }
        }
    }

    companion object {
        /**
         * Stores position as a String, because onCreate reads it back with getString. A null tab
         * still writes the string keys, with null values.
         */
        fun newInstance(position: Int, tab: Tab? = null, defaultProtocol: Protocol? = null) = NextSubBusinessFragment().apply {
            arguments = Bundle()
            arguments?.let {
                defaultProtocol?.let { protocol->
                    it.putSerializable("defaultProtocol", protocol)
                }
                tab?.let { curTab ->
                    it.putSerializable("tab", curTab)
                }
                it.putString("biz", tab?.biz)
                it.putString("subBiz", tab?.subBiz)
                it.putString("scene", tab?.scene)
                it.putString("params", tab?.param)
                it.putString("title", tab?.title)
                it.putString("position", position.toString())
            }
        }

        //interface to build instance for sub-business fragment
        fun newInstance(biz: String?, subBiz: String?, scene: String?, param: String?, defaultProtocol: Protocol? = null, tab: Tab? = null) =
            NextSubBusinessFragment().apply {
                // Stores no "title" or "position", so onCreate tracks empty strings for pages
                // built this way. onRootViewCreated dereferences "tab" with !!, so a tab must
                // still be passed for the page to build.
                arguments = Bundle().also {
                    defaultProtocol?.let { protocol->
                        it.putSerializable("defaultProtocol", protocol)
                    }
                    tab?.let { curTab -> it.putSerializable("tab", curTab) }
                    it.putString("biz", biz)
                    it.putString("subBiz", subBiz)
                    it.putString("scene", scene)
                    it.putString("params", param)
                }
            }
    }

    /**
     * Scoped to this fragment, so each tab page has its own data flow and paging state.
     */
    lateinit var aiViewModel: NextAIChildViewModel  // 子页面数据ViewModel
    /**
     * Scoped to the activity, so sibling tabs share the all-channel selection and the current tab
     * word definition.
     */
    private lateinit var parentViewModel: NextHomeViewModel // Activity的ViewModel，用于获取当前Tab词定义
    /**
     * Set true only by the "data_error" status and reset by setStateToLoading.
     */
    internal var isEmptyState = false
    /**
     * While true, onPageAppear refetches. Cleared by cleanTabData and refreshTabData before a new
     * request.
     */
    private var isEmptyData = false

    /**
     * In this class it is read only by the refresh receiver, as a sign that onRootViewCreated has
     * run.
     */
    private var requestParams: NextHomeAIParams? = null
    // 记录当前实际数量
    internal var itemSize: Int = 0
    /**
     * Matched against the broadcast "key" extra and sent as "key" with the empty status.
     */
    private var keyTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aiViewModel = ViewModelProviders.of(this).get(NextAIChildViewModel::class.java)
        // 获取Activity的ViewModel实例
        parentViewModel = ViewModelProviders.of(requireActivity()).get(NextHomeViewModel::class.java)
        // Registered here and unregistered in onDestroy, so the receiver outlives view recreation
        // and depends on the keyTitle/requestParams guard in onReceive.
        LocalBroadcastManager.getInstance(AppBaseUtil.getApplication()).registerReceiver(refreshTabReceiver, IntentFilter(ACTION_REFRESH_TAB))
        // Paging is driven instead by setupLoadMore and checkAndTriggerLoadMoreIfNeeded.
        cyberContext?.dataLoaderManager = null // 此处需要删除内置分页加载器

        // 埋点
        val tabName = arguments?.getString("title") ?: ""
        val tabPosition = arguments?.getString("position") ?: ""
        // Click and exposure events use the same path and parameters and are sent on every
        // fragment creation.
        DataTrackUtil.click(
            "/1688ai.aimain.BOfeeds.tab",
            hashMapOf(
                "tab_id" to tabName,
                "tab_index" to tabPosition
            )
        )
        DataTrackUtil.expo(
            "/1688ai.aimain.BOfeeds.tab",
            hashMapOf(
                "tab_id" to tabName,
                "tab_index" to tabPosition
            )
        )

        //获取dx Tab信息 并设置到activity的viewModel中
        val curTab = arguments?.getSerializable("tab") as Tab?
        parentViewModel.setCurrentTabWordDefinitionForDX(DataUtil.buildBusinessOppTabForDxParser(curTab?.param))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. Without it the application-scoped manager would
        // keep referencing this fragment.
        LocalBroadcastManager.getInstance(AppBaseUtil.getApplication()).unregisterReceiver(refreshTabReceiver)
    }

    override fun getPageName(): String {
        return "AIMain"
    }

    override fun onPageAppear() {
        super.onPageAppear()
        // Retries the request when the last load ended with the empty status.
        if (isEmptyData) {
            refreshTabData()
        }
        
        // 延迟注册当前可见的子CyberList
        view?.postDelayed({
            // 只在Fragment真正可见时注册
            val cyberList = cyberContext?.cyberRoot as? CyberList
            // Built from the class name and identity hash. onPageDisAppear uses the same formula,
            // so unregistering matches this registration.
            val fragmentTag = "${this::class.java.simpleName}_${hashCode()}"
            
            // Re-checked after the 200 ms delay, because the page may have been hidden or detached
            // in the meantime.
            if (cyberList != null && isVisible && !isDetached) {
                ScrollToTopHelper.registerVisibleChildCyberList(cyberList, fragmentTag)
            } else {
                android.util.Log.w("NextSubBusinessFragment", 
                    "跳过注册: isVisible=$isVisible, isDetached=$isDetached, cyberList=${cyberList != null}")
            }
        }, 200)
    }

    override fun onPageDisAppear(force: Boolean) {
        super.onPageDisAppear(force)
        
        // 取消注册当前可见的子CyberList
        val cyberList = cyberContext?.cyberRoot as? CyberList
        val fragmentTag = "${this::class.java.simpleName}_${hashCode()}"
        
        android.util.Log.d("NextSubBusinessFragment", "onPageDisAppear: 取消注册子CyberList = ${cyberList != null}, tag = $fragmentTag")
        // Called whether or not cyberList is null. The tag identifies which registration to drop.
        ScrollToTopHelper.unregisterVisibleChildCyberList(cyberList, fragmentTag)
    }

    override fun onRootViewCreated() {
        super.onRootViewCreated()
        val protocol = cyberContext?.protocol
        val curTab = arguments?.getSerializable("tab") as Tab?
        android.util.Log.d("NextSubBusinessFragment", "tab:${curTab?.title} onRootViewCreated")
        
        // Requires both protocol and the "tab" argument to be non-null.
        requestParams = aiViewModel.buildSubPageDataRequestParams(protocol!!, curTab!!)
        keyTitle = curTab.title
        // Makes sure the component data carries an "items" array, so the later updateData and
        // remove calls on "shangjiAllTab" start from an empty list.
        var compData = protocol.component["shangjiAllTab"]?.data
        if (compData == null) {
            //不存在就放一个空的
            compData = JSONObject()
            protocol.component["shangjiAllTab"]?.data = compData
        }
        // items不存在时也要放一个空的
        if (compData.getJSONArray("items") == null) {
            compData.put("items", JSONArray())
        }
        // 展示登录引导时为列表底部添加间距
        if (cyberContext?.cyberRoot is CyberList && ActivationManager.getInstance().isShowingLoginGuideTip) {
            val bottomItemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Matches only the final adapter position, so only the last card gets the
                    // extra space.
                    if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                        outRect.bottom = (60 * parent.resources.displayMetrics.density).toInt()
                    }
                }
            }
            (cyberContext?.cyberRoot as CyberList).addItemDecoration(bottomItemDecoration)
        }
        // 收集流水数据
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends collection while the view is below STARTED.
            aiViewModel.subPageDataFlow.collect { items ->
                Log.d("NextSubBusinessFragment", "tab:${curTab.title} collect size: ${items.size}")
                // Empty emissions are skipped, so the rendered list and itemSize keep their
                // previous values.
                if (items.isNotEmpty()) {
                    cyberContext?.containerRenderer?.updateData(requireContext(), "shangjiAllTab", JSONObject(mapOf(
                        "items" to items
                    )))
                    itemSize = items.size
                    // After each render, checks whether the list already reaches its end and needs
                    // the next page.
                    checkAndTriggerLoadMoreIfNeeded()
                }
            }
        }

        // 监听新流水输出异常情况
        aiViewModel.isError.observe(viewLifecycleOwner, Observer {
            // Only these three values change the "loading" component. Any other value is ignored.
            when (it) {
                // 无数据显示空UI
                "data_error" -> {
                    cyberContext?.containerRenderer?.updateData(requireContext(), "loading", JSONObject(mapOf(
                        "status" to "empty",
                        "key" to keyTitle.toString()
                    )))
                    // Marks the page so onPageAppear refetches, and marks the empty UI as shown.
                    isEmptyData = true
                    isEmptyState = true
                }
                "stream_finish" -> {
                    // Data was received, so the loading component switches to success.
                    Log.d("NextSubBusinessFragment", "finish load tab: ${curTab.title}, tab size: ${aiViewModel.subPageDataFlow.value.size}")
                    // 有数据-不显示空UI
                    cyberContext?.containerRenderer?.updateData(requireContext(), "loading", JSONObject(mapOf(
                        "status" to "success",
                    )))
                }
                "after_data_error" -> {
                    // Also reports success rather than empty, so items already rendered stay
                    // visible.
                    Log.d("NextSubBusinessFragment", "finish load tab: ${curTab.title}, tab is empty")
                    cyberContext?.containerRenderer?.updateData(requireContext(), "loading", JSONObject(mapOf(
                        "status" to "success",
                    )))
                }
            }
        })

        // Called after the observers are attached, so scroll-triggered loadMore callbacks can
        // update the list and the no-more state.
        setupLoadMore()

        // A false value only updates the mode. A true value clears rendered rows and fetches with
        // homeChannelSource "all".
        parentViewModel.isAllChannelSelected().observe(viewLifecycleOwner, Observer { isAllSelected ->
            isAllChannelMode = isAllSelected
            if (isAllSelected) {
                cleanTabData()

                val newParams = buildNewApiParams(true)
                aiViewModel.fetchBusinessDataWithNewApi(newParams)
            }
        })

        // Nothing is fetched here. The isAllChannelSelected observer above issues the request when
        // it receives true.
        if (isAllChannelMode) {
            android.util.Log.d("NextSubBusinessFragment", "tab:${curTab.title} 全部Tab默认选中，等待observe触发请求")
            // 由observe触发请求
        } else {
            // When a definition is already held, the currentTabWordDefinition observer below
            // receives it and fetches. Only a null definition fetches here, with homeChannelSource
            // left unset.
            if (parentViewModel.currentTabWordDefinition.value != null) {
                android.util.Log.d(
                    "NextSubBusinessFragment",
                    "tab:${curTab.title} 二次创建刷新上次保留的筛选信息"
                )
            } else {
                val newParams = buildNewApiParams(false)
                aiViewModel.fetchBusinessDataWithNewApi(newParams)
            }
        }

        // Ignored in all-channel mode and for null values, so the tab definition only drives
        // fetches when a single channel is selected.
        parentViewModel.currentTabWordDefinition.observe(viewLifecycleOwner, Observer { tabWordDefinition ->
            if (tabWordDefinition != null && !isAllChannelMode) {
                val newParams = buildNewApiParams(false, tabWordDefinition)
                aiViewModel.fetchBusinessDataWithNewApi(newParams)
            }
        })

        // 观察数据操作类型变化，决定是否清空
        aiViewModel.dataOperationType.observe(viewLifecycleOwner, Observer { operationType ->
            // 根据操作类型决定是否需要删除页面数据
            if (operationType == NextAIChildViewModel.DataOperationType.REFRESH) { // 重置刷新类型走这里
                // A REFRESH operation removes the rendered rows and shows loading until the new
                // stream reports its status.
                cleanTabData()
            }
        })
    }

    /**
     * 构建新API的AllChannelRecParams参数
     * @param isAllChannel 是否选择全部Tab
     * @param tabDef 当前选中的Tab词定义（仅在非全部模式下需要）
     */
    private fun buildNewApiParams(isAllChannel: Boolean, tabDef: TabWordDefinition? = null): AllChannelRecParams {
        // Reads the nullable property once, so all lookups below use the same context.
        val cyberContext = cyberContext
        // sceneName, scene and isGray all come from the template's dataBinding "param" object.
        // Missing values fall back to defaults.
        val template = cyberContext?.protocol?.getComponent("shangjiAllTab")?.template

        val params = AllChannelRecParams()

        // 从dataBinding获取基本参数
        val sceneName = template?.dataBinding?.getJSONObject("param")?.getString("sceneName") ?: ""
        params.sceneName = sceneName
        val scene = template?.dataBinding?.getJSONObject("param")?.getString("scene") ?: ""
        params.scene = scene

        // 设置灰度标识
        val isGray = template?.dataBinding?.getJSONObject("param")?.getString("isGray") ?: Global.isGray().toString()
        // Falls back to Global.isGray() rendered as "true" or "false" when the template has no
        // value.
        params.isGray = isGray

        // 根据选择状态设置homeChannelSource
        if (isAllChannel) {
            // 选择全部Tab，传all表示选择全部频道
            params.homeChannelSource = "all"
        } else if (tabDef != null) {
            // 非全部Tab，从tabDef获取业务标识
            params.homeChannelSource = tabDef.home_channel_source ?: ""
        }

        // With isAllChannel false and tabDef null, homeChannelSource keeps the default of
        // AllChannelRecParams.
        return params
    }

    /**
     * 删除某个Tab对应的数据
     */
    private fun cleanTabData() {
        // 1. 删除数据
        if (itemSize > 0) {
            // Removes the range starting at 0 with length itemSize. For example, itemSize 20
            // removes rows 0 to 19, then resets the count.
            cyberContext?.containerRenderer?.remove(requireContext(),
                "shangjiAllTab", 0, itemSize)
            itemSize = 0
        }

        // A fresh load follows, so the page no longer counts as empty for onPageAppear.
        isEmptyData = false

        // 恢复到loading态，后续加载完成会再切换到success或empty
        setStateToLoading()
    }

    // 将当前Tab恢复到加载状态
    fun setStateToLoading() {
        // Clears the empty flag before showing the loading status, so the empty UI does not
        // persist.
        isEmptyState = false // 恢复非空状态，允许UI展示
        cyberContext?.containerRenderer?.updateData(requireContext(), "loading", JSONObject(mapOf(
            "status" to "loading"
        )))
    }
    /**
     * Unlike cleanTabData, it does not switch to loading itself. The receiver calls
     * setStateToLoading first, while onPageAppear does not.
     */
    fun refreshTabData() {
        // 1. 删除数据
        if (itemSize > 0) {
            cyberContext?.containerRenderer?.remove(requireContext(),
                "shangjiAllTab", 0, itemSize)
            itemSize = 0
        }

        // 2. 重新请求接口
        isEmptyData = false
        // In single-channel mode it uses the held definition, which may be null and then leaves
        // homeChannelSource unset.
        if (isAllChannelMode) {
            val newParams = buildNewApiParams(true)
            aiViewModel.fetchBusinessDataWithNewApi(newParams)
        } else {
            val newParams = buildNewApiParams(false, parentViewModel.currentTabWordDefinition.value)
            aiViewModel.fetchBusinessDataWithNewApi(newParams)
        }
    }

    /**
     * 根据 noMore 状态更新上下拖手势
     */
    internal fun updateNoMoreStatus() {
        // Acts only when the view model reports no more data. Otherwise the list is left
        // untouched.
        val cyberList = cyberContext?.cyberRoot as? CyberList
        cyberList?.let {
            if (aiViewModel.obtainNoMoreData()) {
                it.setEnableNegativeDrag(true)
                // Re-applies load-more and its tips before noMore, so the footer shows the
                // end-of-list state.
                initLoadMore(it)
                it.setIsNegativeRefreshing()
                it.noMore()
            }
        }
    }

    private fun initLoadMore(cyberList: CyberList?) {
        // The five tips are passed in a fixed order: pull, release, loading, tap to load, and end
        // of list.
        cyberList?.enableLoadMore(true)
        cyberList?.setLoadMoreTips(
            arrayOf(
                "上拉加载更多",
                "松开加载更多",
                "正在加载...",
                "点击加载更多",
                "已经到底了!"
            )
        )
    }

    private fun setupLoadMore() {
        // loadMore 设置
        val cyberList = cyberContext?.cyberRoot as? CyberList
        // Does nothing when the root is not a CyberList. The scroll listener is attached only when
        // it is also a TRecyclerView.
        cyberList?.let {

            initLoadMore(it)
            // 监听滚动事件，支持瀑布流加载更多
            if (it is TRecyclerView) {
                // Only upward swipes (dy > 0, content moving toward the end) on a staggered grid
                // are considered.
                it.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 只在向下滚动时处理
                        if (dy <= 0) return

                        // 检查是否为瀑布流布局
                        val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager
                            ?: return

                        // The check runs on every qualifying scroll event while the user is within
                        // the threshold, so loadMore may be requested repeatedly.
                        try {
                            // 获取总item数量
                            val totalItemCount = layoutManager.itemCount

                            // 获取所有列中最后显示的item位置
                            val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)

                            // 找出其中最大的位置（即最底部的item），不小于0
                            val lastVisibleItem = (lastVisibleItemPositions.maxOrNull() ?: 0).coerceAtLeast(0)

                            // 提前预加载：剩余不超过 4 个 item 时就开始加载（考虑瀑布流多列）
                            val threshold = 4
                            // Example: 30 items with the deepest visible position 27 gives 3,
                            // which is within 4, so the next page is requested. Positions of -1
                            // (nothing visible) are raised to 0.
                            val shouldLoadMore = (totalItemCount - lastVisibleItem) <= threshold

                            // On success the footer is finished. On error the no-more state is
                            // shown if the view model reports it.
                            if (shouldLoadMore) {
                                // 请求加载更多数据
                                aiViewModel.loadMore(
                                    onLoadMoreFinished = {
                                        it.finishLoadMore(true)
                                    },
                                    onLoadMoreError = {
                                        // 显示"没有更多内容"
                                        updateNoMoreStatus()
                                    }
                                )
                            }
                        } catch (e: Exception) {
                            // 捕获可能的异常，避免崩溃
                            Log.e("NextSubBusinessFragment", "onScrolled error", e)
                        }
                    }
                })
            }
        }
    }

    /**
     * 检查卡片数量是否填满屏幕，如果没有则触发加载更多
     */
    internal fun checkAndTriggerLoadMoreIfNeeded() {
        // Returns quietly when the root is not a CyberList or the layout is not a staggered grid.
        val cyberList = cyberContext?.cyberRoot as? CyberList ?: return
        val layoutManager = cyberList.layoutManager as? StaggeredGridLayoutManager ?: return

        try {
            // 获取总item数量
            val totalItemCount = layoutManager.itemCount

            // 获取最后可见的item位置，不小于0
            val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
            val lastVisibleItem = (lastVisibleItemPositions.maxOrNull() ?: 0).coerceAtLeast(0)

            // Stricter than the scroll threshold. Example: 6 items with the deepest visible
            // position 5 gives 1, so a page is requested because the list does not fill the
            // screen.
            if (totalItemCount - lastVisibleItem <= 1) {
                // Skips the request once the view model reports no more data. Errors are ignored
                // here, unlike in the scroll listener.
                if (!aiViewModel.obtainNoMoreData()) {
                    Log.d("NextSubBusinessFragment", "卡片数量不足，触发加载更多")
                    aiViewModel.loadMore(
                        onLoadMoreFinished = {
                            cyberList.finishLoadMore(true)
                        },
                        onLoadMoreError = {
                            // 已经没有更多数据了
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Failures while reading layout positions are logged and the check is abandoned.
            Log.e("NextSubBusinessFragment", "checkAndTriggerLoadMoreIfNeeded error", e)
        }
    }
}
