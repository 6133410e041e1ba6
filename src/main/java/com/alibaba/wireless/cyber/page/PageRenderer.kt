/*
 * Drives one page of the container from its lifecycle: onCreate builds the PageModel, load
 * monitor, repository, common load strategy and adapter, and onAddContainer later supplies the
 * CyberContainerLayout, wires the adapter into it and marks the UI ready. Load strategies report
 * back through the ILoadStrategyCallback methods. The renderer fetches templates on a worker
 * thread, then edits adapter.list, the flat item list behind the adapter, and sends the matching
 * adapter notifications. Work that touches cyberContainerLayout is mostly deferred through
 * uIObserver.doWhenUiReady, because that field is only assigned in doWhenUiDone. Registered
 * IPageRenderLifecycleCallback instances are told about each stage, and onCreate must run before
 * any member that reads pageModel, adapter or a load strategy.
 */
package com.alibaba.wireless.cyber.page

import android.app.Activity
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.context.UIObserver
import com.alibaba.wireless.cyber.di.CyberContainerRenderTask
import com.alibaba.wireless.cyber.di.DefaultLiveConfig
import com.alibaba.wireless.cyber.di.IPrepareConfig
import com.alibaba.wireless.cyber.di.OnRenderDoneCallback
import com.alibaba.wireless.cyber.loadstrategy.CacheLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.ILoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.ILoadStrategyCallback
import com.alibaba.wireless.cyber.loadstrategy.StreamLoadStrategy
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ComponentModelManager
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.EXTRA_INDEX
import com.alibaba.wireless.cyber.model.FloatingComponentModel
import com.alibaba.wireless.cyber.model.Indexes
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.LoadMoreFooterItemModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.renderer.ComponentRendererManager
import com.alibaba.wireless.cyber.renderer.FetchTemplatesCallback
import com.alibaba.wireless.cyber.renderer.IComponentRenderer
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.view.CyberContainerLayout
import com.alibaba.wireless.cyber.view.DefaultCyberAdapter
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.spm.SpmDataCenter
import com.alibaba.wireless.util.AppBaseUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.viewtracker.api.TrackerManager
import com.taobao.android.autosize.OnScreenChangedListener
import com.taobao.android.autosize.TBAutoSizeConfig
import com.taobao.android.autosize.TBDeviceUtils

/**
 * The constructor only stores its arguments and reads two keys from params; the rest of the state
 * is built in onCreate, so most members rely on that having run.
 */
class PageRenderer(
    private val context: CyberPageContext,
    private val params: Bundle?,
    private val liveConfig: DefaultLiveConfig,
    private val preConfig: IPrepareConfig
) : DefaultLifecycleObserver, IPageRenderer, ILoadStrategyCallback {

    /**
     * Empty when params is null or has no "engine_key"; it is handed to the
     * ComponentRendererManager built below.
     */
    private val engineKey: String = params?.getString("engine_key").orEmpty()
    /**
     * Empty when params is null or has no "cache_key"; it is only passed on to
     * liveConfig.getRepository in onCreate.
     */
    private val cacheKey: String = params?.getString("cache_key").orEmpty()

    private var start: Long = 0
    /**
     * Assigned in onCreate; getParamsModel, getSceneName and getPageModel check isInitialized and
     * return null before that.
     */
    internal lateinit var pageModel: PageModel
    /**
     * Set once in onCreate. Every refresh path calls it through ?., so those calls do nothing
     * while it is null.
     */
    private var commonLoadStrategy: ILoadStrategy? = null
    /**
     * Created lazily on the first loadFromPageProtocol call and reused afterwards.
     */
    private var cacheLoadStrategy: CacheLoadStrategy? = null
    /**
     * Created lazily by load() or loadExtraPage(), whichever first needs it, and then shared by
     * both.
     */
    private var extraPageLoadStrategy: ILoadStrategy? = null
    /**
     * Stays false through the first refreshComponentModelsWhenResume call, so the resume that
     * follows creation does not refresh anything.
     */
    private var hasResume = false
    /**
     * Only built on fold devices; onDestroy unregisters it when it exists.
     */
    private var onScreenChangedListener: OnScreenChangedListener? = null
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Created in onCreate; it holds back doWhenUiReady blocks until doWhenUiDone calls
     * postUiReady, and its isUiReady flag guards direct accesses to the layout.
     */
    private lateinit var uIObserver: UIObserver
    /**
     * Assigned only in doWhenUiDone. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why UI work is routed through uIObserver.
     */
    internal lateinit var cyberContainerLayout: CyberContainerLayout
    /**
     * Built in initView during onCreate; its list is the single source of what the container
     * shows, and every insert, removal and reorder here edits it in place.
     */
    internal lateinit var adapter: DefaultCyberAdapter
    private lateinit var repository: IRepository
    private lateinit var cyberLoadMonitor: CyberLoadMonitor
    /**
     * Taken from preConfig and started at the top of onCreate; onAddContainer later asks it for
     * the finished layout, and onDestroy tears it down.
     */
    private lateinit var renderTask: CyberContainerRenderTask

    /**
     * 框架自身工作：组件渲染 componentRendererManager
     * 对业务开放的能力
     */
    private val componentRendererManager: ComponentRendererManager = ComponentRendererManager(engineKey, liveConfig)
    /**
     * Plain list without locking; callbacks added after onCreate miss firstLoad but get every
     * later hook.
     */
    private val renderLifecycleCallbacks = mutableListOf<IPageRenderLifecycleCallback>()
    /**
     * Filled from AliThreadPool worker threads and drained in onDestroy, so every access is
     * synchronized on the list itself.
     */
    private val fetchTemplatesCallbacks = mutableListOf<FetchTemplatesCallback>()
    /**
     * The render task starts first, so the container layout can be prepared while the models are
     * built. The repository needs pageModel and the monitor, and the common strategy needs the
     * repository, so the order of these steps matters. firstLoad fires before the adapter exists.
     */
    override fun onCreate(owner: LifecycleOwner) {
        start = System.currentTimeMillis()
        super<DefaultLifecycleObserver>.onCreate(owner)
        renderTask = preConfig.getCyberContainerRenderTask()
        renderTask.startRenderTask(context)

        lifecycleOwner = owner
        uIObserver = UIObserver(owner)

        pageModel = PageModel(params, context)
        cyberLoadMonitor = CyberLoadMonitor(pageModel)

        repository = liveConfig.getRepository(pageModel, cyberLoadMonitor, cacheKey)
        commonLoadStrategy = liveConfig.getCommonLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, this)

        renderLifecycleCallbacks.forEach {
            it.firstLoad()
        }
        initView()
        adaptFoldDevice()

    }

    /**
     * Returns null when the lifecycle owner does not implement IPageContainer; lifecycleOwner is
     * only set in onCreate.
     */
    override fun getPageContainer(): IPageContainer? {
        return lifecycleOwner as? IPageContainer
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refreshComponentModelsWhenResume()
    }

    /**
     * From the second call on, asks the common strategy to refresh every main component, the
     * floating component and every extra-page component whose protocol has shouldRefresh set.
     * Models with a null protocol are skipped.
     */
    override fun refreshComponentModelsWhenResume() {
        if (hasResume) {
            pageModel.componentModels.forEach { componentModel ->
                componentModel.componentProtocol?.let {
                    if (it.shouldRefresh) {
                        commonLoadStrategy?.refreshComponent(componentModel)
                    }
                }
            }

            pageModel.floatingModel?.componentProtocol?.let {
                if (it.shouldRefresh) {
                    commonLoadStrategy?.refreshComponent(pageModel.floatingModel!!)
                }
            }

            //极简页面
            pageModel.extraPageComponentModels.forEach { componentModel ->
                componentModel.componentProtocol?.let {
                    if (it.shouldRefresh) {
                        commonLoadStrategy?.refreshComponent(componentModel)
                    }
                }
            }
        }

        hasResume = true
    }

    override fun refreshComponentModel(componentModel: ComponentModel) {
        commonLoadStrategy?.refreshComponent(componentModel)
    }

    /**
     * Each main component is wrapped by beforeRefresh and afterRefresh. The floating model only
     * gets beforeRefresh, and extra-page models are not visited.
     */
    override fun refreshComponentModels(
        beforeRefresh: (ComponentModel) -> Unit,
        afterRefresh: (ComponentModel) -> Unit
    ) {
        pageModel.componentModels.forEach { componentModel ->
            beforeRefresh(componentModel)
            commonLoadStrategy?.refreshComponent(componentModel)
            afterRefresh(componentModel)
        }

        if (pageModel.floatingModel != null) {
            beforeRefresh(pageModel.floatingModel!!)
            commonLoadStrategy?.refreshComponent(pageModel.floatingModel!!)
        }
    }

    /**
     * Re-parses into the existing pageModel, so it needs onCreate to have run.
     */
    override fun reLoadParams(params: Bundle?) {
        pageModel.parseBundle(params)
    }

    /**
     * Template callbacks are told first, so downloads still in flight can react. The adapter and
     * layout are only destroyed when the UI became ready, because the layout field may never have
     * been set. pageModel is destroyed last.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        synchronized(fetchTemplatesCallbacks) {
            fetchTemplatesCallbacks.forEach {
                it.onDestroy()
            }
        }

        if (uIObserver.isUiReady) {
            adapter.onDestroy()
            cyberContainerLayout.onDestroy()
        }
        renderTask.onDestroy()

        onScreenChangedListener?.let {
            TBAutoSizeConfig.getInstance().unregisterOnScreenChangedListener(it)
        }

        pageModel.onDestroy()
    }

    /**
     * The adapter gets the renderer manager and this renderer; it has to exist before doWhenUiDone
     * hands it to the layout.
     */
    private fun initView() {
        CyberLog.d("init view ")
        adapter = DefaultCyberAdapter(
            context,
            componentRendererManager,
            this
        )
    }

    /**
     * Reports page entry with the page name and URL from pageModel, so pageModel must already be
     * built.
     */
    override fun onPageAppear(activity: Activity?) {
        DataTrack.getInstance().pageEnter(activity, pageModel.pageName)
        DataTrack.getInstance().updatePageName(activity, pageModel.pageName)
        DataTrack.getInstance().updatePageProperty(activity, "url", pageModel.pageURL)
    }

    /**
     * updateSpm runs before pageLeave, so the page's spm is registered before leaving is reported.
     */
    override fun onPageDisappear(activity: Activity?) {
        updateSpm()
        DataTrack.getInstance().pageLeave(activity)
    }

    /**
     * Looks up by type in componentRendererManager and returns null when no renderer matches.
     */
    override fun getComponentRenderer(rendererType: String): IComponentRenderer? {
        return componentRendererManager[rendererType]
    }

    override fun addRenderLifecycleCallback(callback: IPageRenderLifecycleCallback) {
        renderLifecycleCallbacks.add(callback)
    }

    override fun removeRenderLifecycleCallback(callback: IPageRenderLifecycleCallback) {
        renderLifecycleCallbacks.remove(callback)
    }

    /**
     * The render task may call back on any thread. The callback checks the thread and posts to the
     * main handler when needed, so doWhenUiDone always runs on the main thread.
     */
    override fun onAddContainer(view: View) {
        CyberLog.d("onAddContainer ")

        renderTask.getCyberContainerLayout(
            cyberLoadMonitor, context,
            object : OnRenderDoneCallback {
                override fun onRenderDone(cyberContainerLayout: CyberContainerLayout) {
                    if (CyberRenderThreadPool.isMainThread()) {
                        doWhenUiDone(view, cyberContainerLayout)
                    } else {
                        Handler_.getInstance().post {
                            doWhenUiDone(view, cyberContainerLayout)
                        }
                    }
                }

            }, 500
        )
    }

    /**
     * Links the layout to this renderer and the adapter, then detaches it from any old parent,
     * since ViewGroup.addView rejects a child that already has one. Only after onViewAdded and
     * onLoading does postUiReady release the queued doWhenUiReady work; onViewCreated follows
     * last.
     */
    private fun doWhenUiDone(view: View, cyberContainerLayout: CyberContainerLayout) {
        CyberLog.d("onRenderDone ")
        this.cyberContainerLayout = cyberContainerLayout

        cyberContainerLayout.setPageRenderer(this)

        this.cyberContainerLayout.setAdapter(adapter)

        if (this.cyberContainerLayout.parent is ViewGroup) {
            (this.cyberContainerLayout.parent as ViewGroup).removeView(this.cyberContainerLayout)
        }
        renderLifecycleCallbacks.forEach {
            it.onViewAdded(view, this.cyberContainerLayout)
        }
        this.cyberContainerLayout.onLoading()

        CyberLog.d("postUiReady ")
        uIObserver.postUiReady()

        cyberLoadMonitor.onCyberUIReady()
        renderLifecycleCallbacks.forEach {
            it.onViewCreated(view, this.cyberContainerLayout)
        }
        TrackerManager.getInstance().commitExposureEventOnRefresh()
    }

    /**
     * The cache strategy is built once on first use, with the same page model, monitor and
     * repository as the common strategy.
     */
    override fun loadFromPageProtocol(pageProtocolList: List<PageProtocol>) {
        CyberLog.d("loadFromPageProtocol start")
        if (cacheLoadStrategy == null) {
            cacheLoadStrategy = liveConfig.getCacheLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, this)
        }

        cacheLoadStrategy?.loadFromPageProtocol(pageProtocolList)
    }

    /**
     * isStreamRender is only logged here. The common strategy always loads, and the extra-page
     * strategy also loads on the first screen when pageModel reports an extra page.
     */
    override fun load() {
        val isStreamRender = pageModel.paramsModel["isStreamRender"] == "true"
        CyberLog.d("isStreamRender: $isStreamRender")
        commonLoadStrategy?.load()

        //当存在极简页面时也要首屏请求加载第一屏
        if (pageModel.isExtraPageAvailable()) {
            if (extraPageLoadStrategy == null) {
                extraPageLoadStrategy = liveConfig.getExtraLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, this)
            }
            extraPageLoadStrategy?.load()
        }
    }

    /**
     * Reloads through load() and then commits exposure events again.
     */
    override fun refresh() {
        load()
        TrackerManager.getInstance().commitExposureEventOnRefresh()
    }

    /**
     * Edits the list synchronously with no UI-ready check; it does nothing when the item is not in
     * the list.
     */
    override fun remove(itemModel: ItemModel) {
        val list = adapter.list
        val itemPos = list.indexOf(itemModel)
        if (itemPos != -1) {
            list.removeAt(itemPos)
            CyberLog.d("list modification: remove")
            adapter.notifyItemRemoved(itemPos)
        }
    }

    /**
     * Flattens depth-first, each parent before its children. Example: A with children B (child C)
     * and D gives [A, B, C, D]. A null list gives an empty result.
     */
    private fun getAllComponentProtocols(componentProtocol: List<ComponentProtocol>?): List<ComponentProtocol> {
        val result = mutableListOf<ComponentProtocol>()
        componentProtocol?.forEach {
            result.add(it)
            result.addAll(getAllComponentProtocols(it.children))
        }
        return result
    }

    /**
     * The UI half waits for readiness. The template set is taken from pageModel's main and extra
     * protocols, not from the argument, and the download runs on a worker thread.
     */
    override fun onPageProtocolReceived(pageProtocol: PageProtocol) {
        uIObserver.doWhenUiReady {
            cyberContainerLayout.updateLineSpacing(pageProtocol)
            renderLifecycleCallbacks.forEach {
                it.onPageProtocolReceived(pageProtocol)
            }
        }

        val componentProtocols = mutableListOf<ComponentProtocol>()
        val allComponentProtocols = getAllComponentProtocols(pageModel.pageProtocol?.components)
        componentProtocols.addAll(allComponentProtocols)
        val allExtraComponentProtocols = getAllComponentProtocols(pageModel.extraPageProtocol?.components)
        componentProtocols.addAll(allExtraComponentProtocols)
        AliThreadPool.runNow {
            val callback = FetchTemplatesCallback(onSuccess = {
                commonLoadStrategy?.onPageProtocolReceived {
                    uIObserver.doWhenUiReady {
                        Handler_.getInstance().post {
                            // New items are appended at the end. Then every list component's
                            // footer is appended after them. Example: 2 existing items and 3 new
                            // ones insert at 2–4, and a single footer lands at 5. An empty result
                            // shows the no-data state.
                            if (it.size > 0) {
                                val list = adapter.list
                                val start = list.size
                                list.addAll(it)
                                CyberLog.d("list modification: load component")
                                adapter.notifyItemRangeInserted(start, it.size)
                                // A set, so a list model reached through both collections adds its
                                // footer only once.
                                val listModels = mutableSetOf<ListComponentModel>()
                                pageModel.componentModels.filterIsInstance<ListComponentModel>().forEach {
                                    listModels.add(it)
                                }
                                pageModel.extraPageComponentModels.filterIsInstance<ListComponentModel>().forEach {
                                    listModels.add(it)
                                }
                                listModels.forEach {
                                    val footer = it.loadMoreFooterItemModel
                                    //极简页第二次请求时的it不会携带footerModel，此时直接绘制前面的
                                    if (footer != null) {
                                        list.add(footer)
                                        adapter.notifyItemInserted(list.size - 1)
                                    }
                                }
                            } else {
                                // 没有数据
                                cyberContainerLayout.onNoData()
                            }
                        }
                    }
                }
            }, onFailure = {
                CyberLog.d("onPageProtocolReceived fetch templates failed $it")
            })
            // Registered before the download starts, so onDestroy can reach a callback whose fetch
            // is still running.
            synchronized(fetchTemplatesCallbacks) {
                fetchTemplatesCallbacks.add(callback)
            }
            componentRendererManager.downloadTemplate(componentProtocols, callback)

        }
    }

    /**
     * Models are matched by their protocol and replaced at the same position, keeping their
     * indexes. Protocols without a match are ignored. One notifyDataSetChanged covers all
     * replacements.
     */
    internal fun reRenderComponentModels(componentProtocolList: List<ComponentProtocol>) {
        // The whole body waits for UI readiness. Each protocol is matched by equality against
        // pageModel.componentModels only; extra-page models are not searched. A cached model from
        // ComponentModelManager.get is used before a new one is built.
        uIObserver.doWhenUiReady(
            onUIReady = {
                componentProtocolList.forEach { componentProtocol ->
                    val componentModelIndex  = pageModel.componentModels.indexOfFirst { cpm ->
                        cpm.componentProtocol == componentProtocol
                    }

                    if(componentModelIndex != -1) {
                        // The old model's indexes are carried over to the replacement, and
                        // removing then re-adding at the same index keeps the model order.
                        val indexes = pageModel.componentModels.removeAt(componentModelIndex).indexes

                        // 创建新的组件模型
                        val componentModel = ComponentModelManager.get(componentProtocol, indexes, context)
                            ?: ComponentModelManager.buildComponentModel(componentProtocol, indexes, context)
                        pageModel.componentModels.add(componentModelIndex, componentModel)

                        // 重新加载数据
                        commonLoadStrategy?.refreshComponent(componentModel)
                    }
                }

                // 重新渲染列表
                adapter.notifyDataSetChanged()
            }
        )
    }

    /**
     * Same UI handling as onPageProtocolReceived, but only extra-page templates are downloaded. On
     * success the callback only logs, so no items are added here.
     */
    override fun onExtraPageProtocolReceived(pageProtocol: PageProtocol) {
        uIObserver.doWhenUiReady {
            cyberContainerLayout.updateLineSpacing(pageProtocol)
            renderLifecycleCallbacks.forEach {
                it.onExtraPageProtocolReceived(pageProtocol)
            }
        }

        val componentProtocols = mutableListOf<ComponentProtocol>()
        val allExtraComponentProtocols = getAllComponentProtocols(pageModel.extraPageProtocol?.components)
        componentProtocols.addAll(allExtraComponentProtocols)

        AliThreadPool.runNow {
            val callback = FetchTemplatesCallback(onSuccess = {
                CyberLog.d("onExtraPageProtocolReceived templates fetched")
            }, onFailure = {
                CyberLog.d("onExtraPageProtocolReceived fetch templates failed $it")
            })
            synchronized(fetchTemplatesCallbacks) {
                fetchTemplatesCallbacks.add(callback)
            }
            componentRendererManager.downloadTemplate(componentProtocols, callback)
        }
    }

    /**
     * A stream request failing under a StreamLoadStrategy is downgraded on the main thread rather
     * than shown as an error; any other failure shows the error view once the UI is ready. The
     * callbacks are told immediately in both cases.
     */
    override fun onRequestError(isStreamRequest: Boolean) {
        if (isStreamRequest && commonLoadStrategy is StreamLoadStrategy) {
            Handler_.getInstance().post {
                (commonLoadStrategy as? StreamLoadStrategy)?.downgradeLoad()
            }
        } else {
            uIObserver.doWhenUiReady {
                cyberContainerLayout.onLoadError()
            }
        }

        renderLifecycleCallbacks.forEach {
            it.onPageProtocolReceivedFail(isStreamRequest)
        }
    }

    /**
     * Reconciles the list with the current component models by componentModelTag. First it drops
     * items whose tag has no model. Then it copies each model's indexes onto its items, noting the
     * first changed position. Finally it re-sorts and notifies from that position to the end.
     */
    override fun onUpdatePage(isExtraProtocol: Boolean) {
        //使用【索引】来更新界面
        uIObserver.doWhenUiReady {
            val list = adapter.list
            var startChangePos = -1
            val componentModels = mutableListOf<ComponentModel>()
            componentModels.addAll(pageModel.componentModels)
            componentModels.addAll(pageModel.extraPageComponentModels)

            //删除板块
            list.removeAll {
                val componentModel = componentModels.find { item ->
                    (it.indexes.componentModelTag == item.indexes.componentModelTag)
                }

                componentModel == null
            }

            // A non-list model leaves the candidate pool once matched, since it owns a single
            // item. List models stay, because many items share their tag. Example: tags [a, b, c]
            // with models for a and c only: b is dropped, and if c's indexes changed,
            // startChangePos becomes 1.
            list.forEachIndexed { index, itemModel ->
                val componentModel = componentModels.find {
                    (it.indexes.componentModelTag == itemModel.indexes.componentModelTag)
                }

                if (componentModel != null && componentModel.indexes != null) {
                    if (itemModel.indexes != componentModel.indexes) {
                        if (startChangePos == -1) {
                            startChangePos = index
                        }

                        itemModel.indexes = componentModel.indexes
                    }
                }

                if (componentModel != null && componentModel !is ListComponentModel) {
                    // 列表处理太多了，就不支持重新排列了
                    componentModels.remove(componentModel)
                }
            }

            // When no indexes changed, the notification covers the whole list from 0.
            if (startChangePos == -1) {
                startChangePos = 0
            }
            try {
                // Sorts by protocolIndex, then componentIndex. Any exception is only logged,
                // leaving the list in its current order.
                list.sortWith(compareBy<ItemModel>({ it.indexes.protocolIndex }, { it.indexes.componentIndex }))
            } catch (e: Exception) {
                CyberLog.d("onUpdatePage sortedBy $e")
            }
            CyberLog.d("onUpdatePage $isExtraProtocol")
            this@PageRenderer.cyberContainerLayout.let {
                it.post {
                    adapter.notifyItemRangeChanged(startChangePos, list.size - startChangePos)
                }
            }
        }

    }

    /**
     * Off the main thread, it first hops to the main handler, so refreshComponentData always runs
     * on the main thread after the UI is ready, followed by onDataUpdateFinished.
     */
    override fun onRefreshComponentData(componentModel: ComponentModel?) {
        if (CyberRenderThreadPool.isMainThread()) {
            uIObserver.doWhenUiReady {
                refreshComponentData(componentModel)
                onDataUpdateFinished(componentModel)
            }
        } else {
            Handler_.getInstance().post {
                uIObserver.doWhenUiReady(
                    onUIReady = {
                        refreshComponentData(componentModel)
                        onDataUpdateFinished(componentModel)
                    }
                )
            }
        }
    }

    /**
     * Only flips the footer's state once the UI is ready; no adapter notification is sent here.
     */
    override fun updateLoadMoreState(listComponentModel: ListComponentModel?) {
        uIObserver.doWhenUiReady(
            onUIReady = {
                listComponentModel?.loadMoreFooterItemModel?.setDone()
            }
        )
    }

    override fun onDataUpdateFinished(componentModel: ComponentModel?) {
        renderLifecycleCallbacks.forEach {
            it.onDataUpdateFinished(componentModel)
        }
    }

    /**
     * True only when there is at least one key not starting with "__". Example: {"__meta":1} gives
     * false, {"__meta":1,"title":"x"} gives true, and null gives false.
     */
    private fun checkDataAvailable(data: JSONObject?): Boolean {
        return data != null && data.keys.any {
            !it.startsWith("__")
        }
    }

    /**
     * 某个组件刷新完成，这个函数需要在主线程中调用，注意
     * componentModel==null，说明没有请求到数据，Page渲染的看页面中有没有要显示的逻辑，列表不用处理
     */
    override fun refreshComponentData(componentModel: ComponentModel?) {
        // Calls the layout directly, so it relies on being called after the UI is ready, as
        // onRefreshComponentData does. afterRefreshComponentData fires at the end for every type,
        // null included.
        cyberContainerLayout.onLoadFinished()
        renderLifecycleCallbacks.forEach {
            it.onRefreshComponentData(componentModel)
        }
        if (componentModel is FloatingComponentModel) {
            // The new data goes onto the item of pageModel.floatingModel, which is what
            // renderFloatingView then draws.
            pageModel.floatingModel?.getItemModel()?.data = componentModel.data

            renderFloatingView(pageModel.floatingModel)

        } else if (componentModel is ListComponentModel) {
            refreshListComponentModel(componentModel)

        } else if (componentModel != null) {
            val list = adapter.list

            // Matches an existing item by equal Indexes; when none matches, an item is inserted
            // only if the data has a key outside the "__" prefix.
            val item = list.find {
                (it.indexes == componentModel.indexes)
            }
            CyberLog.d("refresh component data $item")

            if (item != null) {
                item.data = componentModel.data
                val indexOfItem = list.indexOf(item)
                adapter.notifyItemChanged(indexOfItem)
            } else if (checkDataAvailable(componentModel.data)) {
                // Walks back to the last item with a smaller componentIndex or a smaller
                // protocolIndex and inserts right after it. Example: positions 0–2 with component
                // indexes 0, 1 and 3 and a model with index 2 in the same protocol insert at 2.
                // With no such item, the index goes from -1 to 0, the top.
                var index = -1
                val iterator = list.listIterator(list.size)
                while (iterator.hasPrevious()) {
                    val item = iterator.previous()
                    if (item.indexes.componentIndex < componentModel.indexes.componentIndex || item.indexes.protocolIndex < componentModel.indexes.protocolIndex) {
                        index = iterator.nextIndex()
                        break
                    }
                }
                index += 1
                val itemModel = componentModel.getItemModel()
                list.add(index, itemModel)
                CyberLog.d("refresh component data add $index ${itemModel.protocol?.componentType}")
                adapter.notifyItemInserted(index)
                adapter.notifyItemRangeChanged(index, adapter.itemCount)
            }

        }

        renderLifecycleCallbacks.forEach {
            it.afterRefreshComponentData(componentModel)
        }
    }

    /**
     * Does nothing for a null model; otherwise hands its item model to the layout's floating slot.
     */
    internal fun renderFloatingView(componentModel: ComponentModel?) {
        if (componentModel == null) {
            return
        }

        cyberContainerLayout.updateFloatingView(componentRendererManager, context, componentModel.getItemModel())
    }

    /**
     * ListComponentModel的思路是，找到和这个模块绑定的加载更多footerIndex位置，
     * 当不存在加载更多footerIndex的时候，以刷新componentModel为base，
     * 寻找当前页面是否存在比当前base更小indexs的list的model，
     * 并在后面插入ListComponentModel的ItemModel。
     * */
    private fun refreshListComponentModel(componentModel: ListComponentModel) {
        CyberLog.d("refresh ListComponentModel data")
        // The end position is the footer whose indexes equal the model's, found from the back. The
        // start then moves left from just past it while the previous entry reports isListItemModel
        // with the same indexes. Example: if positions 1–3 all qualify and the footer is at 3, the
        // block is 1..3 and oldSize is 3.
        var oldStartPosition = -1
        var oldEndPosition = -1

        //被刷新子项数据范围
        val list = adapter.list
        val iterator = list.listIterator(list.size)
        //从后向后找被站位的[startIndex, endIndex]
        while (iterator.hasPrevious()) {
            val item = iterator.previous()
            //当我搜索的列表子项，和需要被刷新的子项的索引相同的时候，并且endIndex，但是startIndex不知道的情况下
            if (item is LoadMoreFooterItemModel &&
                item.indexes == componentModel.indexes
            ) {
                oldEndPosition = iterator.nextIndex()
                break
            }
        }

        // With no footer, oldEndPosition stays -1, so this start becomes 0, the loop cannot run,
        // and the second branch below handles insertion.
        oldStartPosition = oldEndPosition + 1
        while (oldStartPosition > 0 && list[oldStartPosition - 1].isListItemModel && (list[oldStartPosition - 1].indexes == componentModel.indexes)) {
            oldStartPosition--
        }

        componentModel.resetPageIndex()

        if (oldStartPosition != -1 && oldEndPosition != -1) {
            val oldSize = oldEndPosition - oldStartPosition + 1
            val oldList = list.subList(oldStartPosition, oldEndPosition + 1)
            if (Global.isDebug()) {
                var itemModelInfo = ""
                list.forEach {
                    itemModelInfo += it::class.java.simpleName + ", "
                }
                var oldListItemModelInfo = ""
                oldList.forEach {
                    oldListItemModelInfo += it::class.java.simpleName + ", "
                }
                CyberLog.d("before refresh ListComponentModel data, oldStartPosition: $oldStartPosition, oldEndPosition: $oldEndPosition, oldSize: $oldSize, oldList: $itemModelInfo")
            }
            val itemModels = componentModel.itemModels
            val newSize = itemModels.size
            // oldList is a view on list; copying it to a set first avoids reading the view after
            // the backing list changes. Every entry equal to one in the set is removed, wherever
            // it sits.
            list.removeAll(oldList.toSet())

            //这里按理说不会出现oldStartPosition大于当前列表的大小。防止list被其他地方清空
            val addPosition = if (oldStartPosition > list.size) {
                list.size
            } else {
                oldStartPosition
            }
            list.addAll(addPosition, itemModels)
            CyberLog.d("list modification: refresh list component")
            if (Global.isDebug()) {
                var itemModelInfo = ""
                list.forEach {
                    itemModelInfo += it::class.java.simpleName + ", "
                }
                var newItemModelInfo = ""
                itemModels.forEach {
                    newItemModelInfo += it::class.java.simpleName + ", "
                }
                CyberLog.d("after refresh ListComponentModel data, newSize: $newSize, list: $itemModelInfo, newItemModels: $newItemModelInfo")
            }
            //注意这个地方recyclerview中子项个数应该也是oldSize
            if (newSize != oldSize) {
                CyberLog.d("refresh ListComponentModel data, newSize != oldSize")
                adapter.notifyItemRangeChanged(oldStartPosition, adapter.list.size)
            } else {
                CyberLog.d("refresh ListComponentModel data, newSize <= oldSize")
                adapter.notifyItemRangeChanged(oldStartPosition, newSize)
                adapter.notifyItemRangeChanged(oldStartPosition + newSize, oldSize - itemModels.size)
                CyberLog.d(
                    "refresh ListComponentModel data, range change $oldStartPosition to $newSize" +
                            "range change ${oldStartPosition + newSize} to ${oldSize - itemModels.size}"
                )
            }
        } else if (oldStartPosition == 0 && oldEndPosition == -1) {
            // Any leftovers with this model's indexes are dropped. The new block is then placed
            // with the same backward scan as refreshComponentData and reported as an insertion.
            list.removeAll {
                it.indexes == componentModel.indexes
            }
            //没有找到当前列表使用占位符
            var newStartPosition = -1

            val iterator = list.listIterator(list.size)
            while (iterator.hasPrevious()) {
                val item = iterator.previous()
                if (item.indexes.componentIndex < componentModel.indexes.componentIndex || item.indexes.protocolIndex < componentModel.indexes.protocolIndex) {
                    newStartPosition = iterator.nextIndex()
                    break
                }
            }

            newStartPosition += 1
            val itemModels = componentModel.itemModels
            val newSize = itemModels.size
            list.addAll(newStartPosition, itemModels)
            CyberLog.d("list modification: add list component")
            adapter.notifyItemRangeInserted(newStartPosition, newSize)
        }
    }

    /**
     * Runs after UI readiness, inside a layout post. A floating protocol re-renders from
     * pageModel.floatingModel, not from newItemModel. Otherwise the first item with
     * areItemModelTheSame true is replaced in place, and nothing happens when none matches.
     */
    override fun updateItemModel(newItemModel: ItemModel) {
        uIObserver.doWhenUiReady(
            onUIReady = {
                cyberContainerLayout.post {
                    val protocol = newItemModel.protocol
                    if (protocol != null && protocol.isFloatingComponent) {
                        renderFloatingView(pageModel.floatingModel)
                    } else {
                        val list = adapter.list
                        val pos = list.indexOfFirst { it->
                            newItemModel.areItemModelTheSame(it)
                        }
                        if (pos >= 0 && pos < list.size) {
                            list[pos] = newItemModel
                            adapter.notifyItemChanged(pos)
                        }
                    }
                }
            }
        )
    }

    /**
     * Only the first matching item is removed. When it was not the last, the items after it are
     * rebound. Example: size 5 and pos 2 give a removal at 2, then a change of range (2, 2).
     */
    override fun removeItemModel(condition: (ItemModel) -> Boolean) {
        uIObserver.doWhenUiReady(
            onUIReady = {
                cyberContainerLayout.post {
                    val list = adapter.list
                    val pos = list.indexOfFirst { item ->
                        condition(item)
                    }
                    if (pos >= 0 && pos < list.size) {
                        list.removeAt(pos)
                        adapter.notifyItemRemoved(pos)
                        if (pos != list.size) {
                            adapter.notifyItemRangeChanged(pos, list.size - pos)
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns early unless the item is a footer that is idle, not in error, still has data and is
     * not cache-forbidden. It also returns when no list component in the matching collection owns
     * the footer; the collection and params are chosen by comparing protocolIndex with
     * EXTRA_INDEX.
     */
    override fun loadMore(itemModel: ItemModel, footerPos: Int, callback: ((Boolean) -> Unit)?) {
        if (itemModel !is LoadMoreFooterItemModel) {
            return
        }

        if (itemModel.isLoading()) {
            return
        }
        if (itemModel.isError()) {
            return
        }

        if (itemModel.loadNoData()) {
            return
        }

        if (itemModel.isCacheForbid()) {
            return
        }

        //这种相当于没有绑定关系的，直接返回
        val componentModel = if (itemModel.indexes.protocolIndex == EXTRA_INDEX.protocolIndex) {
            pageModel.extraPageComponentModels
        } else {
            pageModel.componentModels
        }.filterIsInstance<ListComponentModel>().firstOrNull { listModel ->
            listModel.loadMoreFooterItemModel == itemModel
        } ?: return

        itemModel.setRefreshing()

        if (footerPos >= 0 && footerPos < adapter.list.size) {
            cyberContainerLayout.post {
                adapter.notifyItemChanged(footerPos)
            }
        }
        CyberLog.d("cftest load more $componentModel $itemModel")

        //由于数据不是跟着组件模型走的，需要先判断一下加载哪个页面的model。
        val params = if (itemModel.indexes.protocolIndex == EXTRA_INDEX.protocolIndex) {
            pageModel.extraParamsModel
        } else {
            pageModel.paramsModel
        }
        // A null result puts the footer in its error state and invokes callback with true.
        // Otherwise the footer's position is looked up again at completion, since the list may
        // have changed during the request, and callback gets false.
        componentModel.loadMore(repository, params) {
            if (it == null) {
                itemModel.setError()
                val pos = adapter.list.indexOf(itemModel)
                if (pos >= 0 && pos < adapter.list.size) {
                    cyberContainerLayout.post {
                        adapter.notifyItemChanged(pos)
                    }
                }
                callback?.invoke(true)
            } else {
                onLoadMoreFinished(componentModel, it, adapter.list.indexOf(itemModel))
                callback?.invoke(false)
            }
        }
    }

    override fun onComponentLoadSuccess(componentModel: ComponentModel?, data: JSONObject?) {
        renderLifecycleCallbacks.forEach {
            it.onComponentLoadSuccess(componentModel, data)
        }
    }

    override fun onComponentLoadFail(componentModel: ComponentModel?) {
        renderLifecycleCallbacks.forEach {
            it.onComponentLoadFail(componentModel)
        }
    }

    /**
     * The new page goes in at footerPos, pushing the footer right. The list is changed at once,
     * but the notifications are posted to the layout. Example: footer at 10 and 20 new items fill
     * 10–29 and move the footer to 30, the position notified in the else branch.
     */
    internal fun onLoadMoreFinished(componentModel: ListComponentModel, data: JSONObject, footerPos: Int) {
        CyberLog.d("cftest list data load more succeed ")
        val list = adapter.list
        val temp = componentModel.getLoadMoreData(data)
        var noMoreData = componentModel.dealLoadMoreData(list, temp, data)

        if (temp.isNotEmpty()) {
            CyberLog.d("cftest load more data parse succeed before size ${list.size} size ${temp.size}")
            list.addAll(footerPos, temp)
            cyberContainerLayout.post {
                adapter.notifyItemRangeInserted(footerPos, temp.size)
            }

            CyberLog.d("cftest load more data now size ${list.size}")
            CyberLog.d("list modification: load more")
        }

        // With no more data the footer shows its end state, and the callbacks are invited to load
        // the extra page.
        if (noMoreData) {
            // 已经到底了
            CyberLog.d("cftest load more no more data")
            cyberContainerLayout.post {
                componentModel.loadMoreFooterItemModel.setLoadNoData()
                val pos = adapter.list.indexOfFirst { it ->
                    (it == componentModel.loadMoreFooterItemModel)
                }
                if (pos >= 0 && pos < adapter.list.size) {
                    adapter.notifyItemChanged(pos)
                }
            }
            firstLoadExtraPage()
        } else {
            cyberContainerLayout.post {
                val newFooterPos = footerPos + temp.size
                componentModel.loadMoreFooterItemModel.setDone()
                if(newFooterPos >= 0 && newFooterPos < adapter.list.size) {
                    adapter.notifyItemChanged(newFooterPos)
                }
            }
        }
    }

    /**
     * Only notifies the callbacks with extraParamsModel; it does not start any request itself.
     */
    private fun firstLoadExtraPage() {
       renderLifecycleCallbacks.forEach {
            it.onLoadExtraPage(pageModel.extraParamsModel)
       }
    }

    /**
     * The opposite guard from load(): it returns when pageModel already reports an extra page and
     * otherwise loads through the shared lazily created extra strategy.
     */
    override fun loadExtraPage() {
        uIObserver.doWhenUiReady(
            onUIReady = {
                if (pageModel.isExtraPageAvailable()) {
                    return@doWhenUiReady
                }

                if (extraPageLoadStrategy == null) {
                    extraPageLoadStrategy = liveConfig.getExtraLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, this)
                }
                extraPageLoadStrategy?.load()
            }
        )
    }

    override fun updateSpm() {
        // Registers the page under "Page_" plus the page name, with the spmb of the main protocol,
        // which is null when no protocol is loaded yet.
        SpmDataCenter.getInstance().addSpm("Page_${pageModel.pageName}", pageModel.pageProtocol?.spmb, "custom", "page")
    }

    override fun setEnablePullToRefresh(enable: Boolean) {
        uIObserver.doWhenUiReady(
            onUIReady = {
                if (::cyberContainerLayout.isInitialized) {
                    cyberContainerLayout.setEnablePullToRefresh(enable)
                }
            }
        )
    }

    /**
     * Only fold devices get the listener. On each screen change the callbacks are told at once,
     * and the whole adapter is rebound once the UI is ready.
     */
    private fun adaptFoldDevice() {
        if (TBDeviceUtils.isFoldDevice(AppBaseUtil.getApplication())) {
            if (onScreenChangedListener == null) {
                onScreenChangedListener = OnScreenChangedListener { screenState, configuration ->
                    renderLifecycleCallbacks.forEach {
                        it.onScreenChanged(screenState, configuration)
                    }
                    uIObserver.doWhenUiReady(
                        onUIReady = {
                            cyberContainerLayout.post {
                                adapter.notifyDataSetChanged()
                            }
                        }
                    )
                }
            }

            TBAutoSizeConfig.getInstance().registerOnScreenChangedListener(onScreenChangedListener!!)
        }
    }

    /**
     * Positions count across main models followed by extra-page models. Example: 4 main models and
     * a match at extra index 1 give 5. No match gives -1.
     */
    override fun findComponentModelPos(condition: (componentModel: ComponentModel) -> Boolean): Int {
        val index = pageModel.componentModels.indexOfFirst(condition)
        if (index == -1) {
            val extraIndex = pageModel.extraPageComponentModels.indexOfFirst(condition)
            if (extraIndex == -1) {
                return -1
            } else {
                return extraIndex + pageModel.componentModels.size
            }
        }

        return index
    }

    /**
     * Both collections go through the common strategy; the floating model is not refreshed here.
     */
    override fun refreshAllComponent() {
        pageModel.componentModels.forEach { componentModel ->
            commonLoadStrategy?.refreshComponent(componentModel)
        }
        pageModel.extraPageComponentModels.forEach { componentModel ->
            commonLoadStrategy?.refreshComponent(componentModel)
        }
    }

    /**
     * Returns null before onCreate; otherwise casts paramsModel to HashMap.
     */
    override fun getParamsModel(): HashMap<String, String>? {
        if (!::pageModel.isInitialized) {
            return null
        }
        return pageModel.paramsModel as HashMap<String, String>
    }

    override fun getSceneName(): String? {
        if (!::pageModel.isInitialized) {
            return null
        }
        return pageModel.getSceneName()
    }

    override fun getPageModel(): PageModel? {
        if (!::pageModel.isInitialized) {
            return null
        }
        return pageModel
    }

    /**
     * Gives (0, null) before UI readiness or when the layout's index is outside the list. From the
     * last visible item it scans toward the top for the first match, and with no match it returns
     * the last visible index itself. Example: visible up to 7 and a match at 5 give 5 with its
     * data.
     */
    override fun findLastVisibleItem(condition: (ItemModel) -> Boolean): Pair<Int, JSONObject?> {
        if (!uIObserver.isUiReady) {
            return Pair(0, null)
        }

        var index = cyberContainerLayout.findLastVisibleItem()
        if (index >= 0 && index < adapter.list.size) {
            for (i in index downTo 0) {
                val itemModel = adapter.list[i]
                if (condition(itemModel)) {
                    index = i
                    break
                }
            }

            return Pair(index, adapter.list[index].data)
        }

        return Pair(0, null)
    }

    /**
     * Scans from the first visible item to the end of the whole list, not just the visible part,
     * and falls back to the first visible index when nothing matches.
     */
    override fun findFirstVisibleItem(condition: (ItemModel) -> Boolean): Pair<Int, JSONObject?> {
        if (!uIObserver.isUiReady) {
            return Pair(0, null)
        }

        var index = cyberContainerLayout.findFirstVisibleItem()
        if (index >= 0 && index < adapter.list.size) {

            for (i in index until adapter.list.size) {
                val itemModel = adapter.list[i]
                if (condition(itemModel)) {
                    index = i
                    break
                }
            }

            return Pair(index, adapter.list[index].data)
        }

        return Pair(0, null)
    }

    /**
     * Replaces the items from position up to this list's footer with a fresh page. It needs JSON
     * data, both positions in range, and position before the footer; otherwise the footer is put
     * in its error state.
     */
    override fun componentModelCoverLoadMore(componentModel: ListComponentModel, data: Any?, position: Int) {
        val footerIndex = adapter.list.indexOfFirst {
            (it is LoadMoreFooterItemModel && it.indexes == componentModel.indexes)
        }
        if (data != null && data is JSONObject && position >= 0 && position < adapter.list.size && footerIndex >= 0 && footerIndex < adapter.list.size && position < footerIndex) {
            val list = adapter.list
            val temp = componentModel.getLoadMoreData(data)
            val noMoreData = componentModel.dealLoadMoreData(list, temp, data)

            if (temp.isNotEmpty()) {
                CyberLog.d("cftest cover loadmore data parse succeed before size ${list.size} size ${temp.size}")
                //只需要删除旧数据
                val oldPositionItems = list.subList(position, footerIndex)
                componentModel.listItemModels.removeAll(oldPositionItems)
                oldPositionItems.clear()

                list.addAll(position, temp)

                cyberContainerLayout.post {
                    adapter.notifyItemRangeChanged(position, temp.size)
                }

                CyberLog.d("cftest cover loadmore data now size ${list.size}")
            }

            if (noMoreData) {
                CyberLog.d("cftest cover loadmore no more data")
                cyberContainerLayout.post {
                    componentModel.loadMoreFooterItemModel.setLoadNoData()

                    val pos = adapter.list.indexOfFirst { it -> (it == componentModel.loadMoreFooterItemModel) }

                    if (pos >= 0 && pos < adapter.list.size) {
                        adapter.notifyItemChanged(pos)
                    }
                }
                firstLoadExtraPage()
            } else {
                cyberContainerLayout.post {
                    val newFooterPos = position + temp.size
                    componentModel.loadMoreFooterItemModel.setDone()
                    if(newFooterPos >= 0 && newFooterPos < adapter.list.size) {
                        adapter.notifyItemChanged(newFooterPos)
                    }
                }
            }
        } else {
            // The error notification here is sent directly rather than posted, and only when the
            // footer is in the list.
            val pos = adapter.list.indexOf(componentModel.loadMoreFooterItemModel)
            if (pos >= 0) {
                componentModel.loadMoreFooterItemModel.setError()

                adapter.notifyItemChanged(pos)
            }
        }
    }

    /**
     * Ignored before UI readiness or for an item without a protocol. position is not checked, so
     * it must lie within 0..list.size. The list changes at once, but the notifications are posted.
     */
    override fun insertCard(position: Int, itemModel: ItemModel) {
        if (!uIObserver.isUiReady) {
            return
        }

        itemModel.protocol?.let {
            val list = adapter.list
            CyberLog.d("insertCard at pos $position itemModel is $itemModel")

            list.add(position, itemModel)
            this.cyberContainerLayout.post {
                adapter.notifyItemInserted(position)
                adapter.notifyItemRangeChanged(position, list.size)
            }
        }
    }

    override fun insertCards(position: Int, itemModelList: List<ItemModel>) {
        if (!uIObserver.isUiReady) {
            return
        }

        val list = adapter.list
        // The bounds check runs now, but the insert runs in a later post, against the list as it
        // is then.
        if (position >= 0 && position <= list.size) {
            this.cyberContainerLayout.post {
                itemModelList.forEach { itemModel ->
                    CyberLog.d("insertCards at pos $position itemModel is $itemModel")
                    // A list item takes a copy of the Indexes of the list item at position, or of
                    // the one before it, so it joins that list's block. Each inserted item gets
                    // its own copy rather than the neighbour's instance.
                    if (itemModel.isListItemModel) {
                        var originIndex: Indexes? = null

                        if (position >= 0 && position < list.size && list[position].isListItemModel) {
                            originIndex = list[position].indexes.copy()
                        } else if (position - 1 >= 0 && position - 1 < list.size && list[position - 1].isListItemModel) {
                            originIndex = list[position - 1].indexes.copy()
                        }
                        if (originIndex != null) {
                            itemModel.indexes = originIndex
                        }
                    }
                }

                list.addAll(position, itemModelList)
                adapter.notifyItemRangeInserted(position, itemModelList.size)
                adapter.notifyItemRangeChanged(position, list.size)
            }
        } else {
            CyberLog.d("insertCards at pos over")
        }
    }

}
