/*
 * Renders the offer detail page through a CTSDKInstance and handles the events that follow. Data
 * arriving in onDataArrive is turned into render options and passed to render. The SDK then calls
 * back onViewCreated, which takes the recycler view, wires the scroll listeners, finds the tab
 * component and hands the rendered view to renderListener and mPageRenderListener. Scrolls
 * reported by ODNestedScrollLayoutManager drive the tab component and the top tab bar offset given
 * to the scroll source listener. Buy-now, add-to-cart, SKU and refresh events from the default
 * EventBus act on mOfferData. init registers with the bus and destroy undoes that registration and
 * the global scroll listener.
 */
package com.alibaba.wireless.detail_nested.page

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.cybertron.CTSDKInstance
import com.alibaba.wireless.cybertron.render.ICTRenderListener
import com.alibaba.wireless.cybertron.render.PageRenderer
import com.alibaba.wireless.detail.anim.titleanim.AnimUtil
import com.alibaba.wireless.detail.anim.titleanim.ScrollComponentSourceListener
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail.event.OfferDetailRefreshComponentEvent
import com.alibaba.wireless.detail.util.SkuUtil
import com.alibaba.wireless.detail_dx.anim.NavBarAnimListener
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bizserviceimp.AddCartPopNoticeImp
import com.alibaba.wireless.detail_dx.bottombar.component.BottomBarComponent
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider
import com.alibaba.wireless.detail_dx.component.page.DXOfferPageComponent
import com.alibaba.wireless.detail_dx.component.tab.TabComponent
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.DXTempModel
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.detail_dx.util.ODViewUtil
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.util.RVEdgeHelper
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.roc.component.DinamicUIComponent
import com.alibaba.wireless.roc.component.RocUIComponent
import com.alibaba.wireless.roc.component.page.PageContext
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer
import com.alibaba.wireless.roc.data.DinamicComponentData
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter
import com.alibaba.wireless.sku.event.AddToManifestEvent
import com.alibaba.wireless.sku.event.BuyNowEvent
import com.alibaba.wireless.sku.event.SkuSelectEvent
import com.alibaba.wireless.trade.TradeService
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.ut.spm.SpmDataCenter
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.v5.detail.WebFloatViewManager
import com.taobao.android.dinamicx.DXRootView
import com.taobao.uikit.feature.view.TRecyclerView

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

class MainPage(context: Context?) : BasePage(context), ICTRenderListener, TradeOperateProvider {
    private lateinit var mSDKInstance: CTSDKInstance
    /**
     * Set on the first render success that carries a layout protocol. Until then each onDataArrive
     * sends the start-render metric; afterwards a menu OD render also refreshes every component.
     */
    private var hasRendered: Boolean = false
    /**
     * Makes reportCybertConsume send its metric only once per page.
     */
    private var hasReport: Boolean = false
    /**
     * Assigned in onViewCreated only when the rendered list is a TRecyclerView, and cleared in
     * destroy.
     */
    private var mCTRecyclerView: RecyclerView? = null
    /**
     * Caches the first match of findAdditionalComponent, which is then returned for any later
     * name.
     */
    private var additionView: View? = null
    private var heightOffset: Int = 0
    private val key: String = "product"
    /**
     * Kept so that a tab component found after setTabPosition still receives the target x.
     */
    private var mTabPosition: RectF? = null
    private var AIManager: ODAIManager? = null
    /**
     * Slot container from the rendered view, searched by findAdditionalComponent.
     */
    private var slotViews: ViewGroup? = null
    private var mPageRenderListener: IPagerRenderListener? = null
    private var dxOfferPageComponent: DXOfferPageComponent? = null
    /**
     * Matched as a substring of component types, both among rendered components and in the raw
     * layout protocol.
     */
    private val deliveryTemplate = "detail_od_product_delivery"
    private var mTabLayoutHeight = 0
    /**
     * Placeholder value until handleShowTopTabBar computes a real offset.
     */
    private var topTabBarOffset = -100000
    private var mScrollSourceListener: ScrollComponentSourceListener? = null
    private var mTabComponent: TabComponent? = null
    /**
     * Lets only the first render success mark the tab component as exposable; destroy resets it.
     */
    private var mTabComponentExposed = false
    private var pageContext: ODPageContext? = null
    private var mOfferData: DXOfferDetailData? = null


    /***
     *  记录是否为菜单OD，并同步到pageContext
     */
    override fun setIsMenuOD(isMenuOD: Boolean) {
        // pageContext is null after destroy, so only the superclass flag is kept then.
        super.setIsMenuOD(isMenuOD)
        pageContext?.isMenuOD = isMenuOD
    }


    /***
     * 设置TabLayout 高度
     */
    fun setTabLayoutHeight(tabLayoutHeight: Int) {
        this.mTabLayoutHeight = tabLayoutHeight
    }

    fun setHeightOffset(heightOffset: Int) {
        // Added to the tab component's correction value and subtracted from the top tab bar
        // offset.
        this.heightOffset = heightOffset
    }

    /**
     * Returns -100000 until handleShowTopTabBar has run with both a scroll source listener and a
     * tab component.
     */
    fun getTopTabBarOffset(): Int {
        return topTabBarOffset
    }

    /***
     * 绑定AIManger
     */
    fun bindAIManager(aiManager: ODAIManager) {
        this.AIManager = aiManager
    }

    /***
     *  头部component的高度
     */
    val topComponentHeight: Int
        get() {
            // No tab component yields 0, which handleShowTopTabBar passes on as the header height.
            mTabComponent?.let {
                return it.view.height
            }
            return 0
        }


    init {
        // Built first because createSDKInstance and the page component factory both need it.
        pageContext = ODPageContext(context)

        // Empty placeholder main view; onViewCreated replaces it with the rendered view. A null
        // context fails here.
        mMainView = FrameLayout(context!!)

        pageContext?.attachEventBus(EventBus.getDefault())
        pageContext?.utInfo?.useNewExpose = true

        // pageContext was assigned just above, so the !! holds inside init.
        mSDKInstance = createSDKInstance(pageContext!!)

        // Registered before any render so that onViewCreated and onRenderSuccess reach this page.
        mSDKInstance.registerRenderListener(this)
        // Keeps the page component the SDK creates, so onDataArrive can set its URL params and the
        // refresh event can reach its dataBinding.
        mSDKInstance.setPageComponentFactory { instance, obj, map ->
            dxOfferPageComponent = DXOfferPageComponent(pageContext, obj, map)
            return@setPageComponentFactory dxOfferPageComponent
        }
        // Enables the @Subscribe handlers below; destroy unregisters.
        EventBus.getDefault().register(this)
    }

    private fun createSDKInstance(context: PageContext): CTSDKInstance {
        return ODPageSDKInstanceV2(context)
    }

    override fun onStart() {
        // Only marks the page as started.
        this.mIsStart = true
    }


    override fun onDataArrive(offerDetailData: DXOfferDetailData?) {
        super.onDataArrive(offerDetailData)
        if (!hasRendered) {
            // Milliseconds between the monitor's navigation time and data arrival.
            val preNavTime = System.currentTimeMillis() - ODPerformanceMonitor.getInstance().navTime
            ODPerformanceMonitor.getInstance().sendPerformance("cyber_start_render", preNavTime)
        }
        mOfferData = offerDetailData
        pageContext?.offerId = offerDetailData?.offerId
        // Without a layout protocol the data is still stored, but nothing is rendered.
        if (offerDetailData != null && !TextUtils.isEmpty(offerDetailData.getLayoutProtocol())) {
            val renderOption = setupRenderOptions(offerDetailData.getTempModel(), offerDetailData.getGlobalData())
            // The same option map goes to the page component as URL params before rendering
            // starts.
            dxOfferPageComponent?.setPageUrlParams(renderOption)
            pageContext?.dataFrom = offerDetailData.dataFrom
            mSDKInstance.render(offerDetailData.getLayoutProtocol(), renderOption, "")
        }
    }

    /**
     * tempModel 字段优先于导航参数，globalData 再覆盖前两者，最后写入固定的渲染开关
     */
    private fun setupRenderOptions(tempModel: DXTempModel?, globalData: JSONObject?): Map<String, String> {
        val params = HashMap<String, String>()
        // Stays empty unless the context provides navigation parameters.
        var navParams: MutableMap<String, String> = HashMap()
        if (mContext is IOfferDetailInfoProvider) {
            val detailActivity = mContext as IOfferDetailInfoProvider
            val originalParams = detailActivity.navigationParams
            if (originalParams != null) {
                navParams = originalParams
            }
        }
        if (tempModel != null) {
            // tempModel is serialized and parsed back to get its fields as a map. Every field's
            // key is removed from the navigation params, even when its value is null. Example:
            // tempModel {offerId:"1", scene:null} with nav {scene:"a", from:"b"} gives
            // {offerId:"1", from:"b"}.
            val jsonObject = JSONObject.parseObject(JSON.toJSONString(tempModel))
            for (entry in jsonObject.entries) {
                val key = entry.key
                val value = entry.value
                if (value != null) {
                    params[key] = value.toString()
                }
                navParams.remove(key)
            }
        }
        params.putAll(navParams)
        // globalData overwrites earlier keys; its null values leave the earlier value in place.
        if (globalData != null && !globalData.isEmpty()) {
            for (entry in globalData.entries) {
                val key = entry.key
                val value = entry.value
                if (value != null) {
                    params[key] = value.toString()
                }
            }
        }
        // Written last, so neither tempModel, navigation nor globalData can change these switches.
        params["disable_refresh"] = "true"
        params["enable_loadmore"] = "false"
        params["pageLayoutType"] = "staggered"
        params["justNeedInnerParam"] = "true"
        return params
    }

    /**
     * Takes the first TabComponent in adapter order and initializes it with the recycler view and
     * its index. Nothing is found when mCTRecyclerView is null. The correction value is tab layout
     * height plus heightOffset, e.g. 120 + 30 = 150.
     */
    private fun findTabComponent(components: List<RocUIComponent<*>>?) {
        components?.let {
            val size = it.size
            for (i in 0 until size) {
                val component = it[i]
                mCTRecyclerView?.let { recyclerView ->
                    if (component is TabComponent) {
                        mTabComponent = component
                        component.init(recyclerView, i)
                        mTabComponent?.correctionValue = mTabLayoutHeight + heightOffset
                        // Business key comes from the superclass's mData, which must be set by
                        // now.
                        mTabComponent?.setBusinessKey(mData!!.businessKey)
                        mTabPosition?.let { position ->
                            component.setTargetX(position.left)
                        }
                        // Returning here skips the reset to null below.
                        return
                    }
                }
            }
        }
        // Reached when there are no components, no recycler view or no TabComponent.
        mTabComponent = null
    }

    private fun afterRender() {
        val recyclerView = mCTRecyclerView ?: return
        // One map is shared by all idle events, so its keys keep their last values between
        // reports.
        val map = HashMap<String, String>()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.layoutManager is LinearLayoutManager && recyclerView.adapter is RocBaseAdapter<*>) {
                        // Despite its name, this holds the last visible position, which is used to
                        // index the adapter's component list.
                        val min = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        val component = (recyclerView.adapter as RocBaseAdapter<*>).components[min] as RocUIComponent<*>
                        val type = component.componentType
                        map["lastVisiblePosition"] = min.toString() + ""
                        map["componentType"] = type
                        mOfferData!!.let {
                            if (it.offerId != null) {
                                map["offerId"] = it.offerId
                            }
                        }
                        DetailUTHelper.commitClickEvent(mContext, "od_scroll", map)
                    }
                    // At the top of the list, the nav bar animation's scroll and status are reset,
                    // but only for a NavBarAnimUtil.
                    if (RVEdgeHelper.hasArrivedStart(recyclerView)) {
                        if (mNavBarAnimListener is NavBarAnimUtil) {
                            resetNavBarAnimListener()
                        }
                    }
                }
            }
        })
        // Each call adds the shared listener again; destroy removes it.
        ODNestedScrollLayoutManager.registerScrollListener(globalScrollListener)
        // The AI manager receives the list together with the layout protocol's spmb.
        AIManager?.bindRecyclerView(recyclerView, mSDKInstance.layoutProtocolDo?.spmb)
    }

    /**
     * The cast assumes the listener is a NavBarAnimUtil. The scroll listener in afterRender checks
     * this before calling.
     */
    fun resetNavBarAnimListener() {
        mNavBarAnimListener?.let {
            (it as NavBarAnimUtil).resetScroll()
            (mNavBarAnimListener as NavBarAnimUtil).resetStatus()
        }
    }


    private val globalScrollListener: ODNestedScrollLayoutManager.ScrollListener = object : ODNestedScrollLayoutManager.ScrollListener {
        // With a created tab component view, dy goes to the component and the top tab bar offset
        // is recomputed. Otherwise the source listener gets the first visible position, with -1
        // for the offset and height.
        override fun onScroll(dy: Int) {
            val component = mTabComponent
            if (component != null) {
                if (component.isViewCreated()) {
                    component.onScroll(dy)
                    handleShowTopTabBar()
                    return
                }
            }
            mScrollSourceListener?.let {
                val layoutManager = mCTRecyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    it.onScroll(layoutManager.findFirstVisibleItemPosition(), -1, -1)
                }
            }
        }
    }

    override fun onRenderSuccess(instance: CTSDKInstance?, width: Int, height: Int) {
        instance?.let {
            if (it.layoutProtocolDo != null) {
                // On the first render hasRendered is still false, so only later renders of a menu
                // OD force a refresh with isMenuModel set.
                if (hasRendered && isMenuOD) {
                    refreshAllComponent()
                }
                // A non-empty spmb is registered for Page_OfferDetail before exposure is handled.
                val spmb = it.layoutProtocolDo.spmb
                if (!TextUtils.isEmpty(spmb)) {
                    SpmDataCenter.getInstance().addSpm("Page_OfferDetail", spmb, "custom", "page")
                }
                // Passes true only on the first success that has a tab component; after that it
                // passes false.
                mTabComponent?.let { component ->
                    component.setCanExpose(!mTabComponentExposed)
                    mTabComponentExposed = true
                }
                hasRendered = true
            }

        }
    }

    override fun onRefreshSuccess(instance: CTSDKInstance?, width: Int, height: Int) {
        // Reapplies the business key to the tab component after each refresh.
        mTabComponent?.setBusinessKey(mData!!.businessKey)
    }


    /**
     * Order matters: the list must be stored in mCTRecyclerView before findTabComponent, which
     * needs it. If the list is not a TRecyclerView, the method returns early: the bottom container
     * stays in place, mMainView stays the placeholder and no listener is told.
     */
    override fun onViewCreated(instance: CTSDKInstance?, view: View?) {
        run {
            view?.let { mainView ->
                reportCybertConsume()
                val ctRecyclerView = mainView.findViewById<View>(R.id.cybertron_recyclerView) as RecyclerView
                val container = mainView.findViewById<View>(R.id.cybertron_bottom) as ViewGroup
                slotViews = mainView.findViewById<View>(R.id.cybertron_slot) as ViewGroup
                if (ctRecyclerView !is TRecyclerView) {
                    return
                }
                // The bottom container is detached so that the page render listener can place it
                // as a floating view.
                ODViewUtil.removeFromParent(container)
                mCTRecyclerView = ctRecyclerView
                afterRender()
                var adapter = ctRecyclerView.adapter
                // Header wrapping hides the RocBaseAdapter, so the wrapped adapter is used
                // instead.
                if (adapter is TRecyclerView.HeaderViewAdapter) {
                    adapter = adapter.wrappedAdapter
                }
                if (adapter is RocBaseAdapter<*>) {
                    findTabComponent(adapter.getComponents())
                    if (mContext is IDataFetchTask) {
                        // If prefetching has already completed, the list is redrawn with the
                        // fetched data.
                        if (ODDataPreFetcher.isCompleted(mContext as IDataFetchTask)) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                /**
                 * 通知Detail Activity 对应的图片加载完成
                 */
                Handler_.getInstance().postDelayed({ EventBus.getDefault().post(ImageRenderSuccessEvent()) }, 500)
                // Prefetching is marked complete only when a page render listener is set, after it
                // has been given the bottom container and the tab component.
                mPageRenderListener?.let { listener ->
                    listener.onFloatComponentRenderFinish(container)
                    listener.onTabComponentRenderFinish(mTabComponent, mTabComponent != null)
                    if (mContext is IDataFetchTask) {
                        ODDataPreFetcher.complete(mContext as IDataFetchTask)
                    }
                }
                // The rendered view fills its parent and becomes the page's main view once the
                // render listener has it.
                mainView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                renderListener?.renderSuccess(listOf(mainView), BasePage.AT_FIRST)
                mMainView = mainView
            }
        }
    }


    /**
     * Constant page key "product".
     */
    override fun getKey(): String = key

    override fun getMainView(): View? {
        return mMainView
    }


    /**
     * Render exceptions are ignored.
     */
    override fun onException(ctsdkInstance: CTSDKInstance?, errorCode: String?, type: String?) {

    }

    /**
     * Reports the time from navigation to the first created view.
     */
    private fun reportCybertConsume() {
        if (!hasReport) {
            hasReport = true
            val preNavTime = System.currentTimeMillis() - ODPerformanceMonitor.getInstance().navTime
            ODPerformanceMonitor.getInstance().sendPerformance("cybert_render", preNavTime)
        }
    }

    /**
     * A successful order clears the selected SKU; failure does nothing.
     */
    var orderCallback: TradeService.Callback = object : TradeService.Callback {
        override fun success() {
            mOfferData!!.setSelectedSku(null)
        }

        override fun fail(errorCode: Int, errMsg: String?) {
        }

    }
    /**
     * On success: toast, clear the SKU, show the add-cart web float when tempModel has a URL, and
     * auto-issue coupons. The popup notice shows only while the provider reports none shown, then
     * sets its flag; the recommendation runs after every success.
     */
    var addCartCallback: TradeService.Callback = object : TradeService.Callback {
        override fun success() {
            ToastUtil.show(mContext, "加采购车成功")
            mOfferData!!.setSelectedSku(null)
            if (mOfferData != null && mOfferData!!.tempModel != null && !TextUtils.isEmpty(mOfferData!!.tempModel.addCartUrl)) {
                val floatManager = WebFloatViewManager(mContext as Activity)
                floatManager.show(mMainView, mOfferData!!.tempModel.addCartUrl)
            }
            val tempModel = mOfferData!!.tempModel
            val autoIssueCoupons = ODServiceLocator.getInstance().autoIssueCoupons
            autoIssueCoupons.execute(mContext, tempModel.offerId, tempModel.sellerMemberId, tempModel.sellerLoginId)
            if (mContext is IAddCartPopNotice.NoticeStateProvider) {
                val noticeStateProvider = mContext as IAddCartPopNotice.NoticeStateProvider
                if (noticeStateProvider.hasNoSetNotice()) {
                    // 展示加购弹框
                    val addCartPopNotice = ODServiceLocator.getInstance().get(AddCartPopNoticeImp::class.java) as IAddCartPopNotice
                    addCartPopNotice.execute(mContext, mOfferData!!.addCartPop)
                    noticeStateProvider.setHasSetNotice(true)
                }

                // 加购推荐
                noticeStateProvider.onAddCartShowRecommend()
            }
        }

        override fun fail(errorCode: Int, msg: String?) {
            // For example, msg "x" gives "加入采购车失败,x", and an empty msg gives the prefix alone.
            val errMsg = "加入采购车失败" + (if (TextUtils.isEmpty(msg)) "" else ",$msg")
            ToastUtil.show(mContext, errMsg)

            // Records the failure as a custom UT event with the message and code.
            val map: MutableMap<String?, String?> = HashMap(2)
            map["errMsg"] = msg ?: ""
            map["errCode"] = errorCode.toString()
            DetailUTHelper.commitCustomEvent(mContext, "addCartFail", map)
        }
    }

    fun scrollToTop() {
        mCTRecyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Also applies to a tab component that is already found.
     */
    fun setTabPosition(position: RectF) {
        mTabPosition = position
        mTabComponent?.setTargetX(position.left)
    }

    /**
     * Falls back to "商品" when no title is set.
     */
    override fun getTitle(): String {
        return if (TextUtils.isEmpty(mTitle)) {
            "商品"
        } else mTitle!!
    }

    /**
     * The offset is the recycler offset of the tab's position minus heightOffset, e.g. 800 - 30 =
     * 770. It is sent with topComponentHeight and no item position (-1).
     */
    fun handleShowTopTabBar() {
        mScrollSourceListener?.let { listener ->
            mTabComponent?.let { component ->
                topTabBarOffset = AnimUtil.computeRecyclerViewOffset(mCTRecyclerView, component.mPosition) - heightOffset
                listener.onScroll(-1, topTabBarOffset, topComponentHeight)
            }
        }
    }

    fun setScrollSourceListener(listener: ScrollComponentSourceListener?) {
        mScrollSourceListener = listener
    }

    fun setPagerRenderListener(listener: IPagerRenderListener?) {
        mPageRenderListener = listener
    }

    override fun getOrderCallBack(): TradeService.Callback {
        return orderCallback
    }

    override fun getAddCartCallBack(): TradeService.Callback {
        return addCartCallback
    }

    private var mNavBarAnimListener: NavBarAnimListener? = null
    fun setNavBarAnimListener(listener: NavBarAnimListener?) {
        mNavBarAnimListener = listener
    }

    /**
     * Each rendered Dinamic component whose type contains the delivery template gets fresh data
     * from the layout protocol. It keeps its current isMenuModel, or false when that is missing,
     * and is force-refreshed.
     */
    fun freshDeliveryComponent(data: DXOfferDetailData) {
        val renderer: PageRenderer = mSDKInstance.getRenderer() as PageRenderer
        for (component in renderer.getAllComponents()) {
            if (component is DinamicUIComponent) {
                val dinamicUIComponent = component
                val componentType = dinamicUIComponent.componentType
                if (componentType.contains(deliveryTemplate)) {
                    val deliveryData = getDeliveryData(data)
                    if (deliveryData != null) {

                        val originData = dinamicUIComponent.data
                        deliveryData["isMenuModel"] = originData?.get("isMenuModel") ?: false
                        dinamicUIComponent.setDataAndForceFresh(deliveryData, true)
                    }
                }
            }
        }
    }

    /**
     * Asks every bottom bar component to reload its data.
     */
    fun refreshBottomBarComponent() {
        val renderer: PageRenderer = mSDKInstance.getRenderer() as PageRenderer
        for (component in renderer.getAllComponents()) {
            if (component is BottomBarComponent) {
                component.onDataChange()
            }
        }
    }

    /**
     * Writes isMenuModel=true into each component's original data, then force-refreshes it with a
     * new data object holding those entries.
     */
    private fun refreshAllComponent() {
        val renderer: PageRenderer = mSDKInstance.getRenderer() as PageRenderer
        for (component in renderer.getAllComponents()) {
            if (component is DinamicUIComponent) {
                val dinamicUIComponent = component
                if (dinamicUIComponent.mRocComponent.originalData != null) {
                    dinamicUIComponent.mRocComponent.originalData["isMenuModel"] = true
                    val data = DinamicComponentData()
                    data.putAll(dinamicUIComponent.mRocComponent.originalData)
                    dinamicUIComponent.setDataAndForceFresh(data, true)
                }
            }
        }
    }

    /**
     * Returns the componentData string of the first protocol component whose type contains the
     * delivery template, parsed into Dinamic data. Returns null when there is no protocol, no
     * components or no match.
     */
    private fun getDeliveryData(data: DXOfferDetailData): DinamicComponentData? {
        val jsonObject = data.getLayoutProtocolObject()
        if (jsonObject == null || jsonObject["components"] == null) {
            return null
        }
        val components = jsonObject["components"] as JSONArray?
        for (o in components!!) {
            if (o is JSONObject) {
                val component = o
                if (component["componentType"] != null) {
                    val type = component["componentType"] as String?
                    if (type!!.contains(deliveryTemplate)) {
                        val componentData = JSON.parseObject(component["componentData"] as String)
                        val dinamicComponentData = DinamicComponentData()
                        dinamicComponentData.putAll(componentData)
                        return dinamicComponentData
                    }
                }
            }
        }
        return null
    }

    /**
     * Detaches the global scroll listener and event bus and drops view references before
     * destroying the SDK instance.
     */
    override fun destroy() {
        super.destroy()
        ODNestedScrollLayoutManager.removeScrollListener(globalScrollListener)
        mCTRecyclerView = null
        pageContext = null

        mTabComponent = null
        mTabComponentExposed = false
        EventBus.getDefault().unregister(this)
        mSDKInstance.onDestroy()

    }

    /**
     * Looks in slot containers whose first child is a DXRootView with a template name equal to
     * componentName. A null or empty name returns null unless a view is already cached.
     */
    fun findAdditionalComponent(componentName: String?): View? {
        if (additionView != null) {
            return additionView
        }
        slotViews?.let {
            componentName?.takeIf { !TextUtils.isEmpty(it) }?.run {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    if (child is DinamicRenderContainer) {
                        if (child.childCount > 0) {
                            val rootView = child.getChildAt(0)
                            if (rootView is DXRootView) {
                                if (this == rootView.dxTemplateItem.name) {
                                    additionView = child
                                    return additionView
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * The selected SKU is cleared when the event is null, when tempModel is missing, or when the
     * offer is a collect activity.
     */
    @Subscribe
    fun onEvent(event: SkuSelectEvent?) {
        val offerData = mOfferData ?: return
        if (event != null) {
            offerData.tempModel?.apply {
                if (!isCollectActivity) {
                    return
                }
            }
        }
        offerData.selectedSku?.let {
            it.clear()
        }
    }

    @Subscribe
    fun onEvent(event: OfferDetailRefreshComponentEvent) {
        val context = event.context
        val componentName = event.componentName
        if (context is OfferDetailFlowActivity && context == mContext && !TextUtils.isEmpty(componentName)) {
            val renderer: PageRenderer = mSDKInstance.getRenderer() as PageRenderer
            for (component in renderer.getAllComponents()) {
                if (componentName.equals(component.componentType)) {
                    dxOfferPageComponent?.let {
                        it.dataBinding?.let { binding ->
                            binding.refreshComponent(component.mRocComponent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only on an event whose business key matches the current offer and when tempModel and
     * the order parameters are present. Without an fx parameter the scene is "". The order uses
     * orderCallback and is logged as an all_order click.
     */
    @Subscribe
    fun onEvent(event: BuyNowEvent) {
        if (!TextUtils.isEmpty(event.businessKey)) {
            if (event.businessKey == mOfferData!!.businessKey) {
                val orderParamModel = mOfferData!!.orderParamModel
                if (mOfferData!!.tempModel != null && orderParamModel != null && orderParamModel.orderParam != null) {
                    val sellerId = mOfferData!!.tempModel.sellerUserId
                    val offerId = mOfferData!!.tempModel.offerId
                    val orderParam = orderParamModel.orderParam
                    val fxScene = if (orderParam.fxParam == null) "" else orderParam.fxParam.fxScene
                    val orderFlow = getOrderFlow(event.orderType)
                    val distribute = isDistribute
                    TradeService().order(mContext as Activity, distribute, fxScene, sellerId, offerId, orderFlow, event.info, event.skuBOModel, orderCallback)
                    val attrs: MutableMap<String?, String?> = HashMap()
                    attrs["offerId"] = offerId
                    DetailUTHelper.commitClickEvent(mContext, "all_order", attrs)
                }
            }
        }
    }

    /**
     * Same checks as buy-now. The add-cart parameter's cart type, when present, goes to the
     * add-cart call, which reports to addCartCallback.
     */
    @Subscribe
    fun onEvent(event: AddToManifestEvent) {
        if (!TextUtils.isEmpty(event.businessKey)) {
            if (event.businessKey == mOfferData!!.businessKey) {
                val orderParamModel = mOfferData!!.orderParamModel
                if (mOfferData!!.tempModel != null && orderParamModel != null && orderParamModel.orderParam != null) {
                    val sellerId = mOfferData!!.tempModel.sellerUserId
                    val offerId = mOfferData!!.tempModel.offerId
                    val orderParam = orderParamModel.orderParam
                    val fxScene = if (orderParam.fxParam == null) "" else orderParam.fxParam.fxScene
                    var extraDataObject: String? = null
                    if (mOfferData!!.orderParamModel.orderParam.addCartParam != null) {
                        extraDataObject = mOfferData!!.orderParamModel.orderParam.addCartParam.cartType
                    }
                    val distribute = isDistribute
                    TradeService().addCart(mContext as Activity, distribute, fxScene, sellerId, offerId, extraDataObject, event.skuBOModel, addCartCallback)
                }
            }
        }
    }

    /**
     * Collect-original orders use the original order parameter's flow; other types use the current
     * one. A missing parameter gives "".
     */
    private fun getOrderFlow(orderType: Int): String {
        val offerDetailData = mOfferData
        val orderParam = offerDetailData!!.orderParamModel.orderParam
        val originalOrderParam = offerDetailData.orderParamModel.originalOrderParam
        return if (SkuUtil.ACTION_BUY_COLLECT_ORIGINAL == orderType) {
            if (originalOrderParam == null) {
                return ""
            }
            originalOrderParam.flow
        } else {
            if (orderParam == null) {
                return ""
            }
            orderParam.flow
        }
    }

    /**
     * True only when order parameters and tempModel exist, the fx check may not be skipped, and
     * the selected scene is "distribution".
     */
    private val isDistribute: Boolean
        private get() {
            val offerData = mOfferData
            val orderParamModel = offerData!!.orderParamModel
            var distribute = false
            if (orderParamModel != null && orderParamModel.orderParam != null) {
                val orderParam = orderParamModel.orderParam
                if (offerData.tempModel != null && !orderParam.isCanIgnoreCheckFx) {
                    distribute = "distribution" == offerData.tempModel.selectedScene
                }
            }
            return distribute
        }

    /**
     * Substring match: "delivery" would match "detail_od_product_delivery". Returns the first such
     * component's data.
     */
    fun getComponentData(componentName: String): JSONObject? {
        val renderer: PageRenderer = mSDKInstance.getRenderer() as PageRenderer
        for (component in renderer.getAllComponents()) {
            if (component is DinamicUIComponent) {
                val dinamicUIComponent = component
                val componentType = dinamicUIComponent.componentType
                if (componentType.contains(componentName)) {
                    return dinamicUIComponent.data as JSONObject?
                }
            }
        }
        return null
    }

}
