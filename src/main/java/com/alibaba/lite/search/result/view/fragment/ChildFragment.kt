/*
 * Shows one tab of search results. A header strip of components sits above a staggered-grid list
 * that can be dragged to load more. Arguments from newInstance are read in onAttach. onCreate
 * subscribes to a private drag-to-refresh bus and to the default EventBus, and onCreateView builds
 * the list and the header. onViewCreated gets an activity-shared parent view model and filter view
 * model plus a per-fragment ChildViewModel, then wires LiveData observers that replace or append
 * list rows. A blank view at list position 0 is resized to the real header's measured height so
 * the rows start below the header. Visibility changes report page enter and leave to DataTrack.
 */
package com.alibaba.lite.search.result.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.search.minisearch.MiniSearchEvent
import com.alibaba.lite.search.minisearch.MiniSearchSemiFloatActivity
import com.alibaba.lite.search.result.repository.RequestParamProvider
import com.alibaba.lite.search.result.view.ISearchListView
import com.alibaba.lite.search.result.view.QuickPartnerRecyclerView
import com.alibaba.lite.search.result.view.QuickSearchListView
import com.alibaba.lite.search.result.view.SearchRenderContext
import com.alibaba.lite.search.result.view.adapter.QuickComponentAdapter
import com.alibaba.lite.search.result.view.decoration.QSearchGridItemDecoration
import com.alibaba.lite.search.result.view.error.SearchErrorView
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterViewModel
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterViewModelFactory
import com.alibaba.lite.search.result.viewmodel.ChildViewModel
import com.alibaba.lite.search.result.viewmodel.ChildViewModelFactory
import com.alibaba.lite.search.result.viewmodel.ListDataWrapper
import com.alibaba.lite.search.result.viewmodel.ParentViewModel
import com.alibaba.lite.search.result.viewmodel.ParentViewModelFactory
import com.alibaba.lite.search.result.viewmodel.SearchViewModelProvider
import com.alibaba.lite.search.result.viewmodel.ThemeViewModel
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.view.ListAdapter
import com.alibaba.wireless.cyber.view.NestedStaggeredGridLayoutManager
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.spm.SpmDataCenter
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent
import com.taobao.uikit.feature.features.DragToRefreshFeature
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

/**
 * Implements ISearchListView so render contexts built with this fragment can read its adapter, tab
 * code and filter model, and can start extension-word navigation.
 */
class ChildFragment : Fragment(), ISearchListView {

    private val TAG = "ChildFragment"

    /**
     * Comes from the "URL" argument. A null or empty value is only logged. For tabs other than the
     * parent's initial tab it is parsed into this tab's request params.
     */
    private var url: String? = null
    private var tabCode: String? = null
    /**
     * Defaults to "" when the argument is absent. It is copied into the filter params and
     * forwarded on extension-word navigation.
     */
    private lateinit var verticalProductFlag: String
    /**
     * A single context is shared by the list adapter and the header adapter, so template downloads
     * and pre-rendering for both go through it.
     */
    private val cyberContext: CyberContext = CyberContext("search")
    private lateinit var componentAdapter: QuickComponentAdapter
    private lateinit var headerView: QuickSearchListView
    private lateinit var adapter: ListAdapter
    private lateinit var layoutManager: NestedStaggeredGridLayoutManager
    private lateinit var itemDecoration: QSearchGridItemDecoration
    /**
     * Set only by newInstance, so a fragment created any other way keeps 0 here.
     */
    private var creationTimestamp = 0L
    /**
     * A bus separate from the default EventBus. The drag feature posts to it, and because this
     * fragment registers on it, LOAD_MORE events reach onEvent(DragToRefreshFeatureEvent).
     */
    private var dragToRefreshEventBus: EventBus = EventBus()
    /**
     * Overwritten by every MiniSearchEvent received, including the "FULL" event this fragment
     * posts itself when no more data exists.
     */
    private var semiFloatState: String = "NEAR_FULL"
    private var rootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        url = arguments?.getString("URL")
        // A missing tabCode argument falls back to "productTab".
        tabCode = arguments?.getString("tabCode") ?: "productTab"
        verticalProductFlag = arguments?.getString("verticalProductFlag") ?: ""
        if (url == null || url!!.isEmpty()) {
            Log.d(TAG, "url is null")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.quick_search_child_result_fragment, container, false)
        // The blank header starts with wrap-content height. The global layout listener built in
        // onViewCreated later sets its height to match headerView.
        mBlankHeaderView = View(requireContext())
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mBlankHeaderView.layoutParams = params
        statusBar = rootView!!.findViewById(R.id.status_bar)
        // Height and color come from static ThemeViewModel values, not from this fragment's
        // arguments.
        statusBar.layoutParams.height = ThemeViewModel.statusBarHeight
        statusBar.setBackgroundColor(ThemeViewModel.lightBackgroundColr)
        mRecyclerView = rootView!!.findViewById(R.id.cyber_recycler_view)
        mChileRoot = rootView!!.findViewById(R.id.child_root)
        layoutManager = NestedStaggeredGridLayoutManager(mRecyclerView)
        mRecyclerView.layoutManager = layoutManager
        // This null animator is replaced further down, after initRecyclerView, by one without
        // change animations and with 200 ms move and remove durations.
        mRecyclerView.itemAnimator = null
        mRecyclerView.tag = "recycler"
        itemDecoration = QSearchGridItemDecoration()
        mRecyclerView.addItemDecoration(itemDecoration)
        val renderContext = SearchRenderContext(requireContext(), this)
        adapter = ListAdapter("search_recycler", renderContext,
                cyberContext)
        mRecyclerView.adapter = adapter
        // The blank view takes list position 0, so rows appended later are notified one position
        // past their index in the adapter's data.
        mRecyclerView.addHeaderView(mBlankHeaderView)
        initRecyclerView()
        //取消item变化动画
        val itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.moveDuration = 200
        itemAnimator.removeDuration = 200
        mRecyclerView.itemAnimator = itemAnimator
        headerView = rootView!!.findViewById(R.id.quick_search_list_head_view)
        componentAdapter = QuickComponentAdapter(renderContext,
                cyberContext, emptyList())
        // The header adapter starts with an empty list. The headerData observer fills it.
        headerView.adapter = componentAdapter as com.alibaba.lite.search.result.view.adapter.QAdapter<com.alibaba.lite.search.result.view.adapter.QViewHolder>
        return rootView
    }

    private fun initRecyclerView() {
        // Requires that the recycler view already carries a DragToRefreshFeature. The cast throws
        // if findFeature returns null or another type.
        mDragToRefreshFeature = mRecyclerView.findFeature(DragToRefreshFeature::class.java) as DragToRefreshFeature
        // onCreate runs before onCreateView, so this fragment is already subscribed to the bus
        // before the feature can post anything.
        mDragToRefreshFeature.setEventBus(dragToRefreshEventBus)
        mVisiableDistance = DisplayUtil.getScreenHeight()
        mRecyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 当屏幕停止滚动时为0；当屏幕滚动时为1；
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!isInitialLoad) {
                        isInitialLoad = true
                    }
                }
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private var mVisiableDistance: Int = 0
    private lateinit var mDragToRefreshFeature: DragToRefreshFeature
    private var mFooterView: View? = null
    private var mErrorView: View? = null
    private var isInitialLoad: Boolean = false
    private lateinit var statusBar: View
    private lateinit var mRecyclerView: QuickPartnerRecyclerView
    private lateinit var mChileRoot: FrameLayout
    private lateinit var mBlankHeaderView: View
    private var mGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mBlankHeaderHeight: Int = 0

    private var mDistance: Int = 0


    /**
     * Runs on the main thread for events posted to the default bus. The isNoMoreData observer
     * posts "FULL" to that same bus.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: MiniSearchEvent) {
        semiFloatState = event.msg
        when (event.msg) {
            "FULL" -> {
            }
            "NEAR_FULL" -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both registrations are undone in onDestroy, not in onDestroyView, so events can still
        // arrive while this fragment has no view.
        dragToRefreshEventBus.register(this)
        EventBus.getDefault().register(this)
        cyberContext.lifecycle.viewLifecycle.registerObserver(ISExposeLifecycleObserver(cyberContext))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every tab shares one ParentViewModel. The factory's params
        // are only used when that instance is first created.
        parentViewModel = ViewModelProvider(requireActivity(), ParentViewModelFactory(RequestParamProvider().getRequestParam(requireActivity().intent))).get(ParentViewModel::class.java)
        Log.d("ViewModelInstance", "$TAG tabCode = $tabCode ---> parentViewModel = $parentViewModel")
        val provider = RequestParamProvider()
        var requestParam: FilterModel? = provider.getRequestParam(requireActivity().intent)
        // The tab that matches the parent's initial tab code keeps the params from the activity
        // intent. Any other tab builds its params from its own url.
        if (tabCode != parentViewModel.getInitialTabCode()) {
            requestParam = provider.getRequestParam(url)
        }
        // requestParam!! throws if the provider returned null for the url.
        viewModel = SearchViewModelProvider(this, ChildViewModelFactory(parentViewModel, url, requestParam!!)).get(ChildViewModel::class.java)
        Log.d("ViewModelInstance", "$TAG tabCode = $tabCode ---> childViewModel = $viewModel")
        // The fetch starts before any observer is attached. LiveData still delivers the latest
        // value to the observers added below once the view lifecycle becomes active.
        viewModel.fetchChildData()
        requestParam.verticalProductFlag = verticalProductFlag
        // The filter view model is also activity-scoped, so only the first tab to create it
        // supplies the params, including its verticalProductFlag.
        filterViewModel = ViewModelProvider(requireActivity(), ImageFilterViewModelFactory(requestParam)).get(ImageFilterViewModel::class.java)
        Log.d("ViewModelInstance", "$TAG tabCode = $tabCode ---> filterViewModel = $filterViewModel")
        // Each filter change refreshes the list and undoes what the isNoMoreData and isError
        // observers did: it removes the footer and error view and re-enables pull-up loading.
        filterViewModel.filterParam
                ?.observe(viewLifecycleOwner, Observer { param: FilterModel? ->
                    Log.d(TAG, "filterParam = $param")
                    viewModel.refreshList(param!!)
                    if (mFooterView != null) {
                        mRecyclerView.removeFooterView(mFooterView)
                    }
                    mErrorView?.let { mChileRoot.removeView(it) }
                    mErrorView = null
                    mDragToRefreshFeature.enableNegativeDrag(true)
                })
        // Fires on every global layout until headerView has layout params and a non-zero height.
        // Then it copies that height to the blank header, scrolls to top and unregisters itself.
        // For example, a 240 px header makes the first row start 240 px down.
        mGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {

            val height: Int = headerView.height
            Log.d(TAG, "headerView height = $height , mBlankHeaderHeight = $mBlankHeaderHeight")
            if (headerView.layoutParams == null || height == 0) {
                Log.d(TAG, "mBlankHeaderView layout_params is null")
            } else {
                mBlankHeaderHeight = height
                val params = mBlankHeaderView.layoutParams
                if (params != null) {
                    params.height = mBlankHeaderHeight
                }
                mBlankHeaderView.requestLayout()
                Log.d(TAG, "headerView height requestLayout")

                // The first list row has just changed height, so the list is brought back to the
                // top to match.
                backToTopAction()
                val observer: ViewTreeObserver? = headerView.getViewTreeObserver()
                // After this removal, later header size changes are only followed if the
                // headerData observer adds the listener again.
                observer?.removeOnGlobalLayoutListener(mGlobalLayoutListener)
            }

        }

        viewModel.pageExtraInfo.observe(viewLifecycleOwner, Observer {
            itemDecoration.update(it)
        })

        // Hides the parent's loading state, downloads "dinamic" templates for the header adapter
        // and shows the header data. The layout listener is always attached to the tree observer,
        // but it is handed to setHeadHeightListener only when such templates exist.
        viewModel.headerData.observe(viewLifecycleOwner, Observer {
            parentViewModel.hideParentLoading()
            val templates: Set<Template> = it.mapNotNull {
                it.template
            }.filter { it.renderType == "dinamic" }.toSet()
            ComponentRenderer.downloadTemplate(cyberContext, templates, componentAdapter)
            componentAdapter.updateData(it)
            if (!templates.isEmpty()) {
                headerView.setHeadHeightListener(mGlobalLayoutListener)
            }
            val vto: ViewTreeObserver? = headerView.getViewTreeObserver()
            if (vto != null) {
                vto.addOnGlobalLayoutListener(mGlobalLayoutListener)
            }
        })

        viewModel.listData.observe(viewLifecycleOwner, Observer<ListDataWrapper> {
            // Templates are collected from every component before the branch below. They are
            // downloaded after the adapter has been updated.
            val templates = HashSet<Template>()
            for (com in it.data) {
                if (null != com.template) {
                    if (com.template!!.renderType == "dinamic") templates.add(com.template!!)
                }
            }
            val data = it.data
            // Refresh scrolls to top and replaces all rows. InitialFetch pre-renders each
            // component while a context is attached, then replaces all rows. Any other wrapper
            // appends rows.
            when (it) {
                is ListDataWrapper.Refresh -> {
                    backToTopAction()
                    adapter.getData().clear()
                    adapter.getData().addAll(data)
                    adapter.notifyDataSetChanged()
                }
                is ListDataWrapper.InitialFetch -> {
                    val tempContext = context
                    if (tempContext != null) {
                        for (com in data) {
                            cyberContext.preRender.preRender(tempContext, com)
                        }
                    }
                    adapter.getData().clear()
                    adapter.getData().addAll(data)
                    adapter.notifyDataSetChanged()
                }
                else -> {
                    // For example, with 20 rows already present and 10 arriving, notification
                    // starts at list position 21 because of the blank header at 0.
                    var startPostion = adapter.getData().size
                    adapter.getData().addAll(data)
                    // 偏移一个 header 位置
                    startPostion++
                    adapter.notifyItemRangeInserted(startPostion, data.size)
                }
            }
            ComponentRenderer.downloadTemplate(cyberContext, templates, adapter)
        })

        viewModel.spmCnt.observe(viewLifecycleOwner, Observer {
            // Registers the value under "MiniSearchSemiFloat" and updates page properties. String
            // templates turn a null url or keyword into the text "null".
            spmCnt = it
            val extras: MutableMap<String, String?> = mutableMapOf()
            extras.put("url", "${url}")
            extras.put("pageLifecycleId", "${parentViewModel.pageLifecycleId}")
            extras.put("keyWords", "${parentViewModel.getKeyWords()}")
            SpmDataCenter.getInstance().addSpm("MiniSearchSemiFloat", it, "custom", "page");
            DataTrack.getInstance().updatePageProperty(requireActivity(), extras)
        })

        //监听加载更多的状态变化
        viewModel.isLoadingMore.observe(viewLifecycleOwner, { isLoading ->
            if (!isLoading) {
                // Only the transition to not loading ends the drag-to-load indicator.
                mDragToRefreshFeature.onDragRefreshComplete()
            }
        })

        viewModel.isLoading.observe(viewLifecycleOwner, { })

        // A page whose list came back empty shows the search error view over the list.
        viewModel.isError.observe(viewLifecycleOwner, { error ->
            if (error == "empty_error") {
                // Any earlier error view is removed first, so at most one is in mChileRoot at a
                // time.
                mErrorView?.let { mChileRoot.removeView(it) }
                mErrorView = SearchErrorView(requireContext())
                mChileRoot.addView(mErrorView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        })

        viewModel.isNoMoreData.observe(viewLifecycleOwner, { isNoMoreData ->
            if (isNoMoreData) {
                // Disables pull-up loading and shows the footer. The footer view is inflated once
                // and reused. Inside the semi-float activity, it also asks for full state over the
                // default bus.
                mDragToRefreshFeature.enableNegativeDrag(false)
                // 展示没有更多数据样式
                if (mFooterView == null) {
                    mFooterView = View.inflate(requireContext(), R.layout.recyclerview_footer_layout, null)
                }

                mRecyclerView.addFooterView(mFooterView)
                if (activity is MiniSearchSemiFloatActivity) {
                    EventBus.getDefault().post(MiniSearchEvent("FULL"))

                }
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: DragToRefreshFeatureEvent) {
        Log.d(TAG, "onEvent: $event")
        // Only LOAD_MORE starts a fetch. Other actions are just logged.
        if (event.action == DragToRefreshFeatureEvent.Action.LOAD_MORE) {
            //开始加载更多数据
            viewModel.loadMore()
        }
    }

    override fun onStart() {
        super.onStart()
        // Links the list and the header to each other as partners, in both directions.
        onBindAppBarWithRecyclerView(mRecyclerView)
    }

    override fun onResume() {
        super.onResume()
        pageAppear()
        // latestTimestamp is shared by all instances. newInstance sets it to the newest fragment's
        // time, and resuming sets it back to this fragment's time.
        latestTimestamp = creationTimestamp
    }

    override fun onPause() {
        super.onPause()
        // A fragment that was hidden already reported the page leave through onHiddenChanged.
        if (isVisible) {
            pageDisAppear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the scroll listeners need clearing here. The LiveData observers end with
        // viewLifecycleOwner.
        mRecyclerView.clearOnScrollListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        dragToRefreshEventBus.unregister(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pageDisAppear()
        } else {
            pageAppear()
        }
    }

    private fun pageAppear() {
        if (activity != null) {
            // Blanks the "URL" and "nav_url" extras on the activity's intent before reporting the
            // page enter.
            activity!!.intent?.putExtra("URL", "")
        }
        if (activity != null) {
            activity!!.intent?.putExtra("nav_url", "")
        }
        DataTrack.getInstance().pageEnter(activity, "MiniSearchSemiFloat")
        DataTrack.getInstance().updatePageName(activity, "MiniSearchSemiFloat")
    }

    private fun pageDisAppear() {
        DataTrack.getInstance().pageLeave(activity)

    }

    private fun onBindAppBarWithRecyclerView(recyclerView: QuickPartnerRecyclerView?) {
        recyclerView?.setPartner(headerView)
        headerView.setPartner(recyclerView)
    }

    private fun backToTopAction() {
        mRecyclerView.backToTop()
        // Resets the tracked scroll distance along with the list position.
        mDistance = 0
    }


    override fun scrollToTop() {
    }

    override fun addExtensionWord(searchEvent: JSONObject) {
        // Copies the activity intent and adds the word name, the H5 params, a fixed second-step
        // type, the tab code and the flag. It then navigates with Navn to the fixed search page.
        val intent = (Intent(requireActivity().intent)).apply {
            this.putExtra("extendKeywords", searchEvent.getString("wordName"))
            this.putExtra("h5Params", searchEvent.getString("H5Params"))
            this.putExtra("secondStepType", "dormerSecond")
            this.putExtra("tabCode", tabCode)
            this.putExtra("verticalProductFlag", verticalProductFlag)
        }
        val uri = Uri.parse("https://search.m.marketplace.example/index.htm")
        Navn.from(requireContext()).to(uri, intent)
    }


    override fun getFilterModel(): FilterModel {
        // Parses the activity intent on every call, so the result reflects its current extras, not
        // later changes held by filterViewModel.
        val param: FilterModel = RequestParamProvider().getRequestParam(requireActivity().intent)
        return param
    }

    override fun getTabCode(): String {
        // A null tabCode is returned as "".
        return tabCode ?: ""
    }

    override fun getAdapter(): ListAdapter {
        return adapter
    }

    private var spmCnt: String? = null
    private lateinit var parentViewModel: ParentViewModel
    private lateinit var viewModel: ChildViewModel
    private lateinit var filterViewModel: ImageFilterViewModel


    companion object {

        private var latestTimestamp: Long = 0


        /**
         * The only path shown that sets the arguments and creationTimestamp. It also records the
         * new fragment as the latest created.
         */
        @JvmStatic
        fun newInstance(url: String?, tabCode: String, verticalProductFlag: String): ChildFragment {
            val args = Bundle()
            val fragment = ChildFragment()
            args.putString("URL", url)
            args.putString("tabCode", tabCode)
            args.putString("verticalProductFlag", verticalProductFlag)
            fragment.arguments = args
            fragment.creationTimestamp = System.currentTimeMillis()
            latestTimestamp = fragment.creationTimestamp
            return fragment
        }
    }
}
