/*
 * Hosts a product detail screen in a fragment. onCreate parses the arguments and the navigation
 * URL. onCreateView creates and observes an OfferDetailViewModel shared per activity, and each
 * DXOfferDetailData it emits is rendered by onUIDataArrive into the nested scroll container, the
 * sticky tab layout, the title bar and the floating buttons. NavBarAnimUtil status callbacks and
 * tab changes switch the nav bar between a transparent and a normal look, and tab changes also
 * drive the back-to-top, footprint, consign and AI entry views and the tracking calls. Tab
 * listeners, EventBus subscribers and WindVane event 3005 write shared state such as
 * mUrlParamsForRequest, mScene and the tab keys, which reloadData pushes back into the view model.
 */
package com.alibaba.wireless.detail_nested.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.text.TextUtils
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ali.ha.datahub.DataHub
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.api.taolive.IFloatVideoManager
import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl
import com.alibaba.wireless.api.taolive.sdk.IVideoEventListener
import com.alibaba.wireless.componentservice.VRouter
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail.cache.MemCache
import com.alibaba.wireless.detail.component.tab.view.SimpleTabView
import com.alibaba.wireless.container.ut.BaseNativeFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail_ng.event.ExpandDetailEvent
import com.alibaba.wireless.detail.event.OfferDetailChangePagerEvent
import com.alibaba.wireless.detail.event.OfferDetailPageRefreshEvent
import com.alibaba.wireless.detail.protocol.OfferDataForContract
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail.widget.ODTabPopWin
import com.alibaba.wireless.detail.widget.PopUpView
import com.alibaba.wireless.detail_dx.DXOfferComponentPool
import com.alibaba.wireless.detail_dx.anim.ITitleAnimProcessor
import com.alibaba.wireless.detail_dx.anim.NavBarAnimListener
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.IShowSaleOutService
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bizserviceimp.AutoIssueCouponsImp
import com.alibaba.wireless.detail_dx.bizserviceimp.ShowSaleOutServiceImp
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider
import com.alibaba.wireless.detail_dx.bottombar.item.WTODPhoneCallOperateItem
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout
import com.alibaba.wireless.detail_dx.bottomfloat.BottomFloatContainer
import com.alibaba.wireless.detail_dx.component.tab.TabComponent
import com.alibaba.wireless.detail_dx.component.tab.TabComponentData
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.event.DXOfferRefreshEvent
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent
import com.alibaba.wireless.detail_dx.event.FavClickEvent
import com.alibaba.wireless.detail_dx.event.PopIconActionEvent
import com.alibaba.wireless.detail_dx.fav.FavBOV2
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.DXTopBarModel
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.pop.odfootview.OdFootDropDownView
import com.alibaba.wireless.detail_dx.pop.saleout.SaleOutRecBottomPopView
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.detail_dx.titlebar.hotwords.HotWordsHolder
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_dx.util.MenuInfoUtil
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.detail_dx.util.ODViewUtil
import com.alibaba.wireless.detail_dx.util.OdShareClickListener
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.biz.CommentActionHandler
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService
import com.alibaba.wireless.detail_flow.biz.ShopNewBubbleService
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent
import com.alibaba.wireless.detail_flow.model.OfferDetailParams
import com.alibaba.wireless.detail_flow.util.SKUPrefetchManager
import com.alibaba.wireless.detail_flow.viewmodel.ODViewModelFactory
import com.alibaba.wireless.detail_flow.viewmodel.OfferDetailViewModel
import com.alibaba.wireless.detail_flow.widge.ODLoadingViewCompat
import com.alibaba.wireless.detail_nested.Event.FloatCoverEvent
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent
import com.alibaba.wireless.detail_nested.Event.MainVideoDismissEvent
import com.alibaba.wireless.detail_ng.event.WTODPhoneCallEvent
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODBarrageManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.detail_nested.page.BasePage
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.detail_ng.components.nestedview.ODNestedScrollLayout
import com.alibaba.wireless.dpl.component.tab.biz.Tab
import com.alibaba.wireless.dpl.component.tab.biz.TabView
import com.alibaba.wireless.guess.GuessRefreshByODEvent
import com.alibaba.wireless.init.idle.IdleFrameCallback
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.plugin.model.SkuInfoCache
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.roc.track.ClickHelper
import com.alibaba.wireless.roc.track.ExposeHelper
import com.alibaba.wireless.sku.CommonSkuService
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.AliMemberService
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.CallbackManager
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.util.IGlobalCallback
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.video.player.AliVideoView
import com.alibaba.wireless.widget.layout.MenuInfo
import com.alibaba.wireless.widget.title.ODSearchNavigator
import com.alibaba.wireless.yuanbao.entry.EntryFloatView
import com.alibaba.wireless.yuanbao.entry.EntryManager
import com.alibaba.wireless.yuanbao.event.AiMoveCloseConfigEvent
import com.taobao.android.dinamicx.DXRootView
import com.taobao.application.common.ApmManager
import com.taobao.tao.util.SystemBarDecorator
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView
import com.taobao.uikit.feature.event.CommonAssembleEvent
import com.taobao.uikit.feature.features.CommonAssembleFeature
import com.taobao.uikit.feature.view.TCommonAssembleLayout
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.min

/**
 * 商品详情页 Fragment
 */
class OfferDetailFragmentV2 : BaseNativeFragment(), NavStatusListener, IPagerRenderListener,
        IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider, IOfferDetailInfoProvider,
        ICommentActionHandler, FavBoProvider {

    /**
     * Assigned in onCreateView; the private findViewById helper and every direct lookup read it,
     * so no view work can run before onCreateView.
     */
    private lateinit var mRootView:View
    /**
     * Created lazily the first time the "detail" tab is tracked in dataTrackWhenPagerChange, then
     * shown on the detail tab and hidden on every other tab.
     */
    private var barrageManager: ODBarrageManager? = null

    private var mOdTitleBar: ODTitleBarView? = null
    //详情页搜索框，顶部navigation和搜索二合一了
    private var mSearchNavigator: ODSearchNavigator? = null
    private var mTabLayout: ODTabLayout? = null
    private var mAssembleLayout: TCommonAssembleLayout? = null
    /**
     * Receives the second-to-last child of the rendered float area in
     * onFloatComponentRenderFinish; it is hidden whenever the shop bubble reports that it became
     * visible.
     */
    private var mBottomFloatContainer: BottomFloatContainer? = null
    private var mInsetHeaderLayout: FrameLayout? = null
    private var mRecommendLayout: FrameLayout? = null
    /**
     * Scroll container whose scrollListener selects the tab with the reported child index; index 1
     * also starts loading the feed list.
     */
    private var mNestedContainer: ODNestedScrollLayout? = null
    private var mBottomBarContainer:FrameLayout?=null
    private var mBackToTopView: View? = null //返回顶部按钮
    /**
     * Created at most once, in setUpAIManager on the first network data; while it is null, every
     * visibility check treats the AI entry as not shown.
     */
    private var AIManager: ODAIManager? = null
    // 公用分享弹窗服务
    private var mShareWithGiftPopService: ShareWithGiftPopService? = null
    /**
     * Assigned only when the navigation URL is non-blank, in the same branch that calls
     * initUTEntryArgs and initUrlParamForRequest, which are its only readers.
     */
    private lateinit var mNavigationParams: Map<String, String>
    /**
     * 导航链接上传递过来的参数
     */
    private var mNavUrlQueryParams: Map<String, String>? = null
    /**
     * Built once in setupPopTabLayout, and only when the tab component reports a fixed component;
     * later renders just replace its data.
     */
    private var mTabPopWin: ODTabPopWin? = null


    private var mSearchKeyword: String? = null
    /**
     * When set, onUIDataArrive still stores incoming data in mOfferDetailData but skips all
     * rendering.
     */
    var blockRender: Boolean = false
    /**
     * Keeps the automatic coupon issue to one run per fragment instance, even when reloads deliver
     * network data again.
     */
    private var alreadyIssueCoupon: Boolean = false
    /**
     * Becomes true after the first network render; product-tab click tracking in
     * dataTrackWhenPagerChange is only sent after that.
     */
    private var mNetworkDataLoaded: Boolean = false
    /**
     * One-shot flag set by updateDeliveryComponent: the next data emission only refreshes the
     * delivery component, then the flag is cleared.
     */
    private var onlyRefreshDelivery: Boolean = false
    internal var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    private var relAIClose: RelativeLayout? = null
    /**
     * Sum of absolute scroll distances in pixels, only ever increased here; once above 20 every
     * further scroll closes the share menu animation.
     */
    private var scrollDy: Int = 0

    private var mBizSrc: String? = null
    private var mShopOrder: ImageView? = null //代发入口按钮

    /**
     * 导航到的offerId
     */
    private var mOfferId: String? = null
    /**
     * 顶部一排按钮 包括分享，收藏等
     */
    private var menusForNormal: ArrayList<ODMenuInfo>? = null
    /**
     * 顶部一排按钮 包括分享，收藏等
     */
    private var menusForTrans: ArrayList<ODMenuInfo>? = null
    /**
     * Built from the data only while null or empty, then reused on every later render.
     */
    private var moreMenus: ArrayList<MenuInfo>? = null

    /**
     * Width in dp of the floating main-video box; getSizeByScale keeps it fixed and derives the
     * height from it.
     */
    var DEFAULT_FLOAT_VIDEO_WIDTH = 111

    /**
     * Height cap in dp for the floating main-video box; tall videos are clamped to it.
     */
    var MAX_FLOAT_VIDEO_HEIGHT = 148

    /**
     * Container passed to the float video manager in videoTask; it is hidden when that video
     * closes.
     */
    internal var mLiveFloatWindow: ViewGroup? = null
    /**
     * Lets videoTask run once, although onMainImageRenderEvent schedules it both on a delay and on
     * an idle frame.
     */
    private var initFloatVideo = false
    private var mFloatContainer: ViewGroup? = null
    private var wtODDataManager: WTODDataManager? = null
    private var mLoadingImg: ODLoadingViewCompat? = null
    /**
     * True only when the last tab component data had a non-empty scene list; showPopWin does
     * nothing otherwise.
     */
    private var hasPop = false
    /**
     * Frame callback registered by runInIdle; kept so onDestroyView can remove it from the
     * Choreographer.
     */
    private var idleCallBack: IdleFrameCallback? = null
    private var mFootprintView: View? = null //我的足迹
    private var mCoverArea: View? = null
    private var mFootprintDropDownView: OdFootDropDownView? = null
    /**
     * Makes exposeShareMenuInfo report once per fragment, although menus are rebuilt on every nav
     * bar switch.
     */
    private var mShareMenuExposed = false
    /**
     * 是否上报过图文详情的曝光
     */
    private var mGraphicDetailExposed: Boolean = false
    /**
     * Assigned in initViewModel, which onCreateView calls before any other view setup, so
     * lifecycle methods that run after it can read it.
     */
    private lateinit var mViewModel: OfferDetailViewModel

    internal var mTitleAnimProcessor: TitleAnimProcessor? = null
    /**
     * Set by the float video start and close callbacks; while true, a MainVideoDismissEvent only
     * pauses the main video instead of moving it into the floating box.
     */
    internal var hasFloatVideo = false;

    /**
     * 标签页
     */
    private var mTab: String? = null

    /**
     * 页面埋点名
     */
    override fun getPageName(): String {
        // Tracking page name reported to the base fragment.
        return "OfferDetail"
    }

    /**
     * 老 pageId
     */
    val oldPageId = "2505791"

    /**
     * Private bus shared with the loading assemble layout's feature: loading, no-net, no-data and
     * dismiss states are posted on it, and retry events come back through onCommonAssembleEvent.
     */
    private val mBus = EventBus()

    /**
     * 外部选中的 tab key
     */
    private var mSelectedTabKey: String? = null
    /**
     * Previous tab key, starting at "product"; dataTrackWhenPagerChange picks event names from the
     * transition between it and the new key.
     */
    private var mLastSelectedTabKey = "product"
    /**
     * Caps reloads triggered by DXOfferRefreshEvent at one per fragment instance.
     */
    private var mCountRefreshTimes: Int = 0

    /**
     * 用于请求Offerdetail数据的参数
     * Insertion order follows the order of mNavigationParams.
     */
    private val mUrlParamsForRequest: MutableMap<String, String> = LinkedHashMap()


    /**
     * Exists only when the comment container and the inset header are both found in initView; back
     * handling and the comment methods use it through safe calls.
     */
    private var mCommentActionHandler: CommentActionHandler? = null

    /**
     * 导航的URL，设置时同步解析其参数
     */
    private var mUrlFromIntent: String? = null
        set(value) {
            // The query map is parsed on every assignment, so getNavigationParams and the backUrl
            // lookup in onBackPressed always match the current URL, including the reassignment in
            // initViewModel.
            field = value
            mNavUrlQueryParams = ODUrlUtils.getQueryMap(value)
        }

    /**
     * Backs the add-cart pop notice provider; hasNoSetNotice returns its negation.
     */
    private var mHasAddCartPopNoticed = false
    /**
     * Current scene; a null value is reported as "order" by getCurrentScene and
     * updatePageProperty.
     */
    private var mScene: String? = null
    private var mSceneFrom: String? = null
    /**
     * Holds "", "normal" or "trans"; normalNavBar returns early when it is already "normal", but
     * transNavBar reapplies its styling every time.
     */
    private var mNavBarMode = ""

    /**
     * Constant, so every comparison with "big-image" in this class is true and the else branches
     * of those checks are not taken.
     */
    private val mNavBarType = "big-image"
    // 头部背景
    private var mHeaderViewBg: View? = null
    private var mHotWordsHolder: HotWordsHolder? = null
    private var mNavBarAnimUtil: NavBarAnimUtil? = null
    /**
     * Keeps one scene entry per render; updatePageProperty joins them into the page_type property.
     */
    private val sceneList: ArrayList<String> = ArrayList()

    /**
     * 只初始化一次悬浮视频窗口
     */
    private val videoTask = Runnable {
        // Guard first, so the second of the two scheduled runs returns at once.
        if (initFloatVideo) {
            return@Runnable
        }
        initFloatVideo = true
        // Only offerId, which falls back to an empty string, and a fixed scene go to the float
        // video manager.
        val params: MutableMap<String, String> = HashMap(2)
        params["offerId"] = mOfferId ?: ""
        params["scene"] = "OD"
        val router = VRouter.instance()
        // With no router or no IFloatVideoManager service, no floating video is created, and the
        // guard flag still stays set.
        if (router != null) {
            val manager = router.service(IFloatVideoManager::class.java)
            if (manager != null) {
                val control: IFloatVideoControl? = manager.createFloatView(activity, mLiveFloatWindow, params)
                control?.setVideoEvent(object : IVideoEventListener {
                    override fun onVideoStart() {
                        hasFloatVideo = true
                    }

                    override fun onVideoClose() {
                        hasFloatVideo = false
                        mLiveFloatWindow?.visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * Exists only when the bubble stub is present; tab changes call onEnterDetailPage and
     * onLeaveDetailPage on it.
     */
    private var mShopNewBubbleService: ShopNewBubbleService? = null
    /**
     * Assigned nowhere in this class.
     */
    private var mTabIndex: Int = 0
    private var mSk: String? = null
    /**
     * Null when offerId is not numeric, because the parse failure is swallowed; an empty offerId
     * gives a FavBOV2 built with -1.
     */
    private var mFavBOV2: FavBOV2? = null
    /**
     * Latest data from the view model; onUIDataArrive assigns it before any early return caused by
     * blockRender.
     */
    private var mOfferDetailData: DXOfferDetailData? = null

    /**
     * A failed bundle check finishes the host activity, but the fragment lifecycle still continues
     * into onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!handleBundle()) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                fragmentActivity.finish()
            }
        }
    }

    /**
     * The order matters: the view model must exist before initView, and initEventBus needs
     * mAssembleLayout from initView. LiveData observers registered with this fragment as owner
     * deliver only once it is started, so the views exist by the time data is rendered.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Measures only the work done in this method and reports it as fragment_create_cost in
        // milliseconds.
        val s = System.currentTimeMillis()
        mRootView = inflater.inflate(R.layout.od_up_down_frame_container, container, false)
        initViewModel()
        sendBroadcast()
        initView()
        initEventBus()
        val inflateT = System.currentTimeMillis() - s
        ODPerformanceMonitor.getInstance().sendPerformance("fragment_create_cost",inflateT)
        return mRootView
    }

    /**
     * Reads the navigation arguments into fields and returns whether a usable offerId was found;
     * missing arguments finish the activity and return false.
     */
    private fun handleBundle(): Boolean {
        if (arguments == null) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                fragmentActivity.finish()
            }
            return false
        }

        // Safe after the null check above.
        val bundle = arguments!!
        mSearchKeyword = bundle.getString("se_keyword")

        mOfferId = bundle.getString("offerId")

        // 详情URL
        mUrlFromIntent = bundle.getString("URL")

        // Built before the view model, because initViewModel and initView both ask it whether this
        // is the newer WTOD layout.
        wtODDataManager = WTODDataManager(activity)

        mSk = bundle.getString("sk")

        // An sk value that still contains the literal sequence "${" is dropped: "${sk}" becomes
        // null, while "abc123" is kept.
        if (!mSk.isNullOrBlank() && mSk!!.contains("\${")) {
            mSk = null
        }

        // 标签页
        mTab = bundle.getString("tab")

        // 业务透传
        mBizSrc = bundle.getString("busisrc")

        // Runs before URL parsing and validation, so it sees the raw offerId and busisrc even if
        // validation fails later.
        ODServiceLocator.getInstance().commissionService.execute(activity, mOfferId, mBizSrc)

        // 解析URL中的参数
        if (!mUrlFromIntent.isNullOrBlank()) {
            initNavigationParams(mUrlFromIntent!!)
            initUTEntryArgs(mUrlFromIntent!!)
            initUrlParamForRequest(mUrlFromIntent!!)
        }
        // "123" gives FavBOV2(123); "abc" throws inside parseLong, the exception is swallowed and
        // mFavBOV2 stays null.
        try {
            val offerId = if (TextUtils.isEmpty(mOfferId)) -1L else java.lang.Long.parseLong(mOfferId)
            mFavBOV2 = FavBOV2(offerId)
        } catch (e: Exception) {
        }

        // Validation happens last, so all fields above are already set even when the method
        // returns false.
        return checkDataValid(bundle)
    }

    /**
     * UTEntry埋点字段提取
     */
    private fun initUTEntryArgs(navUrl: String) {
        // Copies every query parameter prefixed with "_p_utentry_" without the prefix, e.g.
        // _p_utentry_src=push becomes {"src":"push"}. The prefix is removed wherever it occurs in
        // the key.
        val utEntryArgs = LinkedHashMap<String, String>()
        for ((key, value) in mNavigationParams) {
            if (key.startsWith("_p_utentry_")) {
                utEntryArgs[key.replace("_p_utentry_".toRegex(), "")] = value
            }
        }
        // Nothing is written when no prefixed parameter exists.
        if (!utEntryArgs.isEmpty() && !TextUtils.isEmpty(JSON.toJSONString(utEntryArgs))) {
            try {
                // The map is stored as URL-encoded JSON under the single page property
                // utEntryArgs; encoding failures are only printed.
                DataTrack.getInstance().updatePageProperty(activity, "utEntryArgs", URLEncoder.encode(JSON.toJSONString(utEntryArgs), "UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Later lookups in handleBundle depend on this being assigned first.
     */
    private fun initNavigationParams(navUrl: String) {
        mNavigationParams = ODUrlUtils.getQueryMap(navUrl)
    }

    /**
     * Copies configured query parameters into the request parameters. Example: urlMaxLength 500
     * and paramKeys ["a"], a 300-character URL with a=1&b=2 copies only a=1; a 600-character URL
     * copies nothing; no paramKeys copies nothing.
     */
    private fun initUrlParamForRequest(navUrl: String) {
        val config: JSONObject = Config.getUrlParamParsingConfig()
        val urlMaxLength = config.getIntValue("urlMaxLength")
        val paramKeys: JSONArray? = config.getJSONArray("paramKeys")

        /*
         * url的长度超过阀值且配置了参数列表时不透传任何参数，
         * 否则只透传配置列表中的参数
         */

        if (navUrl.length <= urlMaxLength || paramKeys == null || paramKeys.isEmpty()) {
            // LinkedHashMap insertion follows the query map order, and later puts overwrite
            // earlier values for the same key.
            for ((key, value) in mNavigationParams) {
                if (paramKeys != null && paramKeys.contains(key)) {
                    mUrlParamsForRequest[key] = value
                }
            }
        }
    }

    /**
     * Re-reads the same "offerId" argument when the field is still empty; a failure shows a toast
     * and logs, and the caller then finishes the activity.
     */
    private fun checkDataValid(bundle: Bundle?): Boolean {
        var offerIdValid = !TextUtils.isEmpty(mOfferId)
        // offerId 为空时再从 bundle 中读取一次
        if (!offerIdValid) {
            if (bundle != null) {
                mOfferId = bundle.getString("offerId")
                offerIdValid = !TextUtils.isEmpty(mOfferId)
            }
        }
        if (!offerIdValid) {
            com.alibaba.wireless.util.ToastUtil.showToast("商品数据异常")
            com.alibaba.wireless.core.util.Log.e("onCreate", "offerId 缺失")
        }
        return offerIdValid
    }

    /**
     * Registers on the default bus and on the private bus, hands the private bus to the assemble
     * layout feature so its retry events reach onCommonAssembleEvent, and adds the WindVane
     * listener that onEvent(id, ...) serves.
     */
    private fun initEventBus() {
        EventBus.getDefault().register(this)
        mBus.register(this)
        val assembleFeature: CommonAssembleFeature? = mAssembleLayout?.findFeature(CommonAssembleFeature::class.java) as? CommonAssembleFeature
        assembleFeature?.setEventBus(mBus)
        WVEventService.getInstance().addEventListener(this)

        // Fired once at view creation, so the guess-you-like module can refresh for this offer.
        sendRefreshGuessEvent()
    }

    /**
     * Posts the offerId and a fixed spm value on the default bus for the guess-you-like module.
     */
    private fun sendRefreshGuessEvent() {
        val params = JSONObject()
        params["offerId"] = mOfferId
        params["spm-cnt"] = "a262eq.8239380.0.0"

        EventBus.getDefault().post(GuessRefreshByODEvent(params))
    }

    // 调整 Nested 容器的高度，以适配沉浸式头部
    private fun initNestedContainerLayoutParams() {
        // The container is made taller than the screen by the status bar height so the content can
        // extend under the immersive header.
        mNestedContainer = findViewById(R.id.main_view_container)

        val viewHeight = DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight()
        val nsLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight)
        mNestedContainer?.run {
            layoutParams = nsLayoutParams
            visibility = View.VISIBLE
            scrollListener = {
                if (it == 1) {
                    // Child index 1 starts the feed list load before the tab is synced.
                    mNestedContainerManager?.startLoadFeedList()
                }
                mTabLayout?.selectTab(it)
            }
        }

        // The manager wraps the nested container; its pager manager is later the source of pages
        // for tab setup, tracking and cleanup.
        mNestedContainerManager = ODNestedScrollLayoutManager(context!!)
        mNestedContainerManager?.bindNestedScrollLayout(mNestedContainer)
    }

    /**
     * Looks up and configures all views. initTitleBar runs before initNavBarAnimUtil, so the nav
     * bar setup reached from there skips its NavBarAnimUtil calls, because that object does not
     * exist yet.
     */
    private fun initView() {

        mAssembleLayout = findViewById(R.id.loading_assemble_layout)
        mLoadingImg = findViewById(R.id.loading_view)
        // The loading view gets the offerId before any data request completes.
        mLoadingImg?.bindData(mOfferId)

        //Nested 容器的LayoutParams
        initNestedContainerLayoutParams()

        // 顶部需要加上statusBarHeight
        mInsetHeaderLayout = findViewById(R.id.od_header_view_tb_fl)
        mInsetHeaderLayout?.run {
            // The top padding equals the status bar height, so the header sits below the system
            // bar while the container behind it is immersive.
            setPadding(0, SystemBarDecorator.getStatusBarHeight(this@OfferDetailFragmentV2.context), 0, 0)
        }

        //评论模块
        val commentContainer = findViewById<FrameLayout>(R.id.comment_fragment_container)
        if (commentContainer != null && mInsetHeaderLayout != null) {
            // The handler places the comment fragment relative to the inset header by id, so the
            // header must be found first.
            mCommentActionHandler = CommentActionHandler(childFragmentManager, commentContainer, mInsetHeaderLayout!!.id)
        }

        mFloatContainer = findViewById(R.id.float_container)
        mRecommendLayout = findViewById(R.id.recommend_container)

        mHeaderViewBg = findViewById(R.id.od_header_view_bg)
        mCoverArea = findViewById(R.id.ww_title_bar)

        initTitleBar()
        initTabLayout()

        initNavBarAnimUtil()
        mTitleAnimProcessor = TitleAnimProcessor(mTabLayout)
        mBottomBarContainer = findViewById(R.id.bottom_bar_container)
        mBottomFloatContainer = findViewById(R.id.bottom_float_container)
        mBackToTopView = findViewById(R.id.back_to_top_button)

        // Hidden until a non-product tab is selected; updateUiWhenPagerChange and
        // onPopIconActionEvent toggle it.
        mBackToTopView!!.visibility = View.GONE
        mBackToTopView!!.setOnClickListener { v: View ->
            backToTop(true)
            DetailUTHelper.commitClickEvent("a262eq.8239380.to_top.0", "a262eq.8239380.to_top.0", v.context)
            DetailUTHelper.commitClickEvent(activity, "detail_back_to_up")
        }

        // Consign button, hidden until changeShopOrderView or the 24V1 branch of onUIDataArrive
        // decides to show it.
        mShopOrder = findViewById(R.id.consign_offer_button)
        mShopOrder!!.visibility = View.GONE
        mShopOrder!!.setOnClickListener({
            // Prefers tempModel.consignListUrl and falls back to
            // globalData.newOD24V1Info.distributeUrl; a missing link only skips navigation.
            var distributeUrl = mOfferDetailData?.getTempModel()?.consignListUrl
            if (TextUtils.isEmpty(distributeUrl)) {
                distributeUrl = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")?.getJSONObject("newOD24V1Info")?.getString("distributeUrl")
            }

            // An empty session id triggers login instead of navigating, and no click is tracked in
            // that case.
            if (TextUtils.isEmpty(LoginStorage.getInstance().sid)) {
                AliMemberHelper.getService().login(true)
            } else {
                if (!TextUtils.isEmpty(distributeUrl)) {
                    Navn.from().to(Uri.parse(distributeUrl))
                }
                DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_CONSIGNOFFER")
            }
        })

        // INVISIBLE keeps the button's layout space reserved while hidden.
        mFootprintView = findViewById(R.id.foot_print_button)
        mFootprintView!!.visibility = View.INVISIBLE
        mFootprintView!!.setOnClickListener {
            Navn.from().to(Uri.parse("http://mytrace.m.shop.example/home.html"))
            DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_FOOTPRINT")
        }

        val shopBubbleStub = findViewById<ViewStub>(R.id.shop_new_float_bubble_stub)
        if (shopBubbleStub != null) {
            // Only the visible transition is handled: the bottom float container is hidden, and
            // nothing re-shows it when the bubble disappears; tab changes do.
            mShopNewBubbleService = ShopNewBubbleService(shopBubbleStub).also { service ->
                // 订阅气泡显示状态变化，当气泡显示时隐藏 BottomFloatContainer
                service.onVisibilityChange = { isVisible ->
                    if (isVisible) {
                        mBottomFloatContainer?.hide()
                    }
                }
            }
        }
        // The share-with-gift service is optional; menu building casts it to OdShareClickListener
        // and passes null when it is absent.
        val askGiftPopStub = findViewById<ViewStub>(R.id.share_with_gift_popup_stub)
        if (askGiftPopStub != null) {
            mShareWithGiftPopService = ShareWithGiftPopService(askGiftPopStub)
        }

        mSearchNavigator = findViewById(R.id.od_header_search)
        // Hot words feed the search navigator, and the top link URL they provide is used for the
        // transparent menu.
        mHotWordsHolder = HotWordsHolder(mSearchNavigator)
        mHotWordsHolder!!.sendHotWordRequest(mOfferId)

        mLiveFloatWindow = findViewById(R.id.live_float_window)

        // Only the newer WTOD layout gets the bottom price float view wired up.
        if (wtODDataManager != null) {
            if (wtODDataManager!!.isNewWTOD(activity)) {
                val priceView = findViewById<ImageView>(R.id.get_bottom_price_area)
                wtODDataManager?.processFloatView(priceView)
            }
        }
    }

    /**
     * Builds the nav bar animator once: the header and its background animate over a 150dp scroll
     * threshold, and status changes come back to onStatus.
     */
    private fun initNavBarAnimUtil() {
        if (mNavBarAnimUtil == null) {
            mNavBarAnimUtil = object : NavBarAnimUtil() {
                override fun onScroll(dy: Int) {
                    super.onScroll(dy)
                    // Both directions count, so scrolling 15px down and 10px up gives 25 and
                    // closes the share menu.
                    scrollDy += kotlin.math.abs(dy)
                    if (scrollDy > 20) {
                        mOdTitleBar?.closeShareMenuAnim()
                    }
                }
            }.apply {
                setAnimView(mInsetHeaderLayout)
                    .setBgView(mHeaderViewBg)
                    .setHeightThreshold(DisplayUtil.dipToPixel(150F))
                    .setNavStatusListener(this@OfferDetailFragmentV2)
            }
        }
    }

    /**
     * The view model is scoped to the activity and keyed by the "position" argument, so fragments
     * in one activity with the same position share one instance and its cached data.
     */
    private fun initViewModel() {
        //init DataModel
        val position: String = if (arguments?.getString("position") != null) arguments?.getString("position")!! else ""
        mViewModel = ViewModelProvider(activity!!, ODViewModelFactory(activity?.hashCode()
                ?: 0)).get(position, OfferDetailViewModel::class.java)
        if (wtODDataManager != null) {
            if (wtODDataManager!!.isNewWTOD(activity)) {
                mViewModel.wtod = true
            }
        }
        // Only the loading state is shown here; hiding it happens in dismissLoading after the main
        // image renders.
        mViewModel.loading.observe(this) { isloading: Boolean ->
            if (isloading) {
                showLoading()
            }
        }
        // Error type 0 shows no data, 1 no network, 2 an error with code and message; any other
        // type is ignored.
        mViewModel.offerDetailError.observe(this) { error ->
            when (error.type) {
                0 -> showNoData()
                1 -> showNoNet()
                2 -> showError(error.code, error.description)
            }
        }
        // The delivery-only path skips onUIDataArrive, so nav bar, tabs and tracking are not
        // redone for an address change.
        mViewModel.offerDetailData.observe(this) { offerDetailData: DXOfferDetailData? ->
            if (onlyRefreshDelivery) {
                mNestedContainerManager?.freshDeliveryComponent(offerDetailData!!)
                onlyRefreshDelivery = false
            } else {
                mOfferDetailData = offerDetailData
                onUIDataArrive(offerDetailData!!)
            }
        }

        // All request inputs collected from the bundle are handed to the view model before any
        // load starts.
        mViewModel.init(OfferDetailParams(mOfferId, mSk, mBizSrc, navUrl = mUrlFromIntent, urlParams = mUrlParamsForRequest, searchKeyword = mSearchKeyword, tab = mTab, showType = arguments?.getString("__showType__")))
        // A MenuODActivity host reuses data already held by the shared view model and posts
        // rendering to the handler, so it runs after onCreateView returns and the views exist.
        if ((activity != null) && activity!!::class.simpleName?.contains("MenuODActivity")!!) { //NOPMD
            // 数据已存在时直接渲染，不再请求
            if (mViewModel.offerDetailData.value != null) {
                Handler_.getInstance().post { //NOPMD
                    mOfferDetailData = mViewModel.offerDetailData.value
                    onUIDataArrive(mViewModel.offerDetailData.value!!)
                }
            } else {
                // With no cached data, this host loads without the prefetch path.
                mViewModel.loadDataWithoutPrefetch()
            }
        } else {
            mViewModel.loadData()
        }
        // The view model's params can differ from the bundle, e.g. on a shared instance, so the
        // fragment fields are overwritten from them.
        val paramsDO = mViewModel.getOfferDetailParams()
        mSk = paramsDO.sk
        mOfferId = paramsDO.offerId
        mScene = paramsDO.scene
        mSceneFrom = paramsDO.scene

        // View model URL params are merged over the locally parsed ones; equal keys take the view
        // model value.
        val _urlParams = paramsDO.urlParams
        if (_urlParams?.isNotEmpty() == true) {
            mUrlParamsForRequest.putAll(_urlParams)
        }
        mSearchKeyword = paramsDO.searchKeyword
        // Reassigning the URL runs its setter, which re-parses mNavUrlQueryParams.
        mUrlFromIntent = paramsDO.navUrl
        mSelectedTabKey = paramsDO.tab
    }

    /**
     * Sets up the title bar look and the back button, which tracks the click and runs the
     * fragment's own back handling.
     */
    private fun initTitleBar() {
        mOdTitleBar = mRootView.findViewById<View>(R.id.od_title_bar) as? ODTitleBarView
        mOdTitleBar?.setMoreBtnSize(DisplayUtil.dipToPixel(38f), DisplayUtil.dipToPixel(32f))
        mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_black)
        mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new)
        mOdTitleBar?.setMenuTagSize(32)
        mOdTitleBar?.setBackgroundResource(R.color.detail_color_transparent)
        val backImageView = mOdTitleBar?.backImage
        if (backImageView != null && backImageView.layoutParams != null) {
            // Assumes the back image sits in a RelativeLayout: 32dp square with a 6dp left margin.
            val params = backImageView.layoutParams as RelativeLayout.LayoutParams
            params.width = DisplayUtil.dipToPixel(32f)
            params.height = DisplayUtil.dipToPixel(32f)
            params.leftMargin = DisplayUtil.dipToPixel(6f)
            backImageView.layoutParams = params
            backImageView.setOnClickListener {
                DetailUTHelper.commitClickEvent("a262eq.8239380.head.back", "a262eq.8239380.head.back", it.context)
                onBackPressed()
            }
        }
        // Applies the initial transparent nav bar before any data has arrived.
        setupNavBarWithData()
    }

    /**
     * Indicator and selected text use the theme colors from DXOfferComponentPool; unselected text
     * is #666666.
     */
    private fun initTabLayout() {
        mTabLayout = mRootView.findViewById<View>(R.id.tab_layout) as? ODTabLayout
        mTabLayout?.setSelectedTabIndicatorColor(DXOfferComponentPool.sThemeColor)
        mTabLayout?.setTabTextColors(Color.parseColor("#666666"), DXOfferComponentPool.sThemeTextColor)
        mTabLayout?.setRedDotOffX(6)
        mTabLayout?.setTabGravity(1)
    }

    /**
     * Status 0 switches to the normal bar and 1 to the transparent bar; other values are ignored.
     */
    override fun onStatus(status: Int) {
        if ("big-image" == mNavBarType) {
            when (status) {
                0 -> normalNavBar(false)
                1 -> transNavBar()
                else -> {}
            }
        }
    }

    /**
     * Opaque bar with dark icons and the search box. needBelowRule anchors the assemble layout
     * below the inset header; otherwise it gets -1, the same anchor transNavBar uses.
     */
    private fun normalNavBar(needBelowRule: Boolean) {
        if (mNavBarMode == "normal") {
            return
        }
        mNavBarMode = "normal"
        // The 24V1 look is a static flag set from the data in onUIDataArrive, so it applies to
        // every fragment in the process.
        if (OfferDetailFlowActivity.is_24V1) {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_24v1_normal)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_24v1_normal)
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f5f5f5"))
        } else {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_black)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new)
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f4f4f4"))
        }
        // Both alphas are reset because the animator may have faded them while scrolling.
        mHeaderViewBg?.alpha = 1f
        mInsetHeaderLayout?.alpha = 1f
        if (mAssembleLayout != null) {
            var rule = -1
            if (needBelowRule && mInsetHeaderLayout != null) {
                rule = mInsetHeaderLayout!!.id
            }
            val params = mAssembleLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, rule)
            mAssembleLayout!!.layoutParams = params
        }

        mSearchNavigator?.visibility = View.VISIBLE

        // Reported once per page when the search box first becomes visible.
        DetailUTHelper.commitExposureOnceEvent(requireContext(), "a262eq.8239380.head.search", "a262eq.8239380.head.search", false)

        // Menus are rebuilt for the normal look; this reaches exposeShareMenuInfo, which reports
        // at most once.
        setupNavBarMenu(getOfferDetailData(), false)
    }

    /**
     * Transparent bar over the big image: light icons, no search box, and the assemble layout
     * anchored with -1.
     */
    private fun transNavBar() {
        mNavBarMode = "trans"
        if (OfferDetailFlowActivity.is_24V1) {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_24v1)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_24v1)
        } else {
            mOdTitleBar?.setBackViewImageResource(R.drawable.detail_title_back_for_bg_trans)
            mOdTitleBar?.setMoreBtnBackGround(R.drawable.detail_title_more_icon_new_for_bg_trans)
        }
        if (mAssembleLayout != null) {
            val params = mAssembleLayout!!.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, -1)
            mAssembleLayout!!.layoutParams = params
        }

        mSearchNavigator?.visibility = View.GONE

        setupNavBarMenu(getOfferDetailData(), true)
    }

    /**
     * Only attaches menus when top bar data exists, so calls before data arrives do nothing.
     */
    private fun setupNavBarMoreMenu(offerDetailData: DXOfferDetailData?) {
        if (offerDetailData?.topBarModel != null) {
            if (moreMenus.isNullOrEmpty()) {
                moreMenus = MenuInfoUtil.createNormalMenuItems(activity, offerDetailData)
            }
            mOdTitleBar?.setBarMoreMenu(moreMenus)
        }
    }

    /**
     * Builds both normal and transparent menu lists on each call, but only the one matching
     * isTransparent is shown.
     */
    private fun setupNavBarMenu(offerDetailData: DXOfferDetailData?, isTransparent: Boolean) {
        if (offerDetailData?.topBarModel != null) {
            menusForNormal = MenuInfoUtil.createChartMenu(activity, offerDetailData, mShareWithGiftPopService as OdShareClickListener?)
            menusForTrans = MenuInfoUtil.createChartMenuForTrans(activity, offerDetailData, if (mHotWordsHolder != null) mHotWordsHolder!!.topLinkUrl else null, mShareWithGiftPopService as OdShareClickListener?)
            mOdTitleBar?.setBarMenu(if (!isTransparent) menusForNormal else menusForTrans)
            //上报分享曝光
            exposeShareMenuInfo()
        }
    }

    /**
     * Reports share menu exposure with offerId when present, a share type and a scene.
     */
    private fun exposeShareMenuInfo() {
        if (mShareMenuExposed) {
            return
        }
        mShareMenuExposed = true
        val param: MutableMap<String, String?> = HashMap()
        if (!mOfferId.isNullOrBlank()) {
            param["offerId"] = mOfferId!!
        }
        param["shareType"] = "new"
        param["_a_typ"] = "share"
        param["scene"] = "offerdetail"
        DetailUTHelper.commitExposureEvent(activity, "OD_ShareExposure", param)
    }

    /**
     * Sends the offerId to the guess-you-like broadcast receiver and publishes offerId and the
     * logged-in userId to DataHub. A missing context skips everything, including the page skip
     * tracking.
     */
    private fun sendBroadcast() {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.action = "com.alibaba.wireless.guess.odToHomeGuessBroadcast"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.putExtra("offerId", mOfferId)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        DataTrack.getInstance().pageSkip(this)

        val odArgs: MutableMap<String, String> = HashMap()
        if (!mOfferId.isNullOrBlank()) {
            odArgs["offerId"] = mOfferId!!
        }
        val memberService = ServiceManager.get(AliMemberService::class.java)
        if (!TextUtils.isEmpty(memberService.userId)) {
            odArgs["userId"] = memberService.userId
        }
        DataHub.getInstance().publish("offerDetail", odArgs)
    }

    /**
     * Adds the current scene, or "order" when null, and joins all entries with '^': renders in
     * scenes order, then order, then flash give "order^order^flash".
     */
    private fun updatePageProperty() {
        sceneList.add(mScene ?: "order")
        val s = StringBuilder()
        for (o in sceneList) {
            s.append(o)
            s.append('^')
        }
        // Removes the trailing separator; the list cannot be empty here because an entry was just
        // added.
        s.deleteCharAt(s.length - 1)
        DataTrack.getInstance().updatePageProperty(activity, "page_type", s.toString())
    }

    /**
     * Product-tab state: back-to-top hidden, footprint invisible, consign button recalculated.
     */
    private fun handleShowMainPager() {
        mBackToTopView?.visibility = View.GONE
        mFootprintView?.visibility = View.INVISIBLE
        changeShopOrderView()
    }

    /**
     * Shows the consign button when tempModel has a non-empty consignListUrl and consignOffer is
     * true, or when canShowConsign24V1 is true; otherwise it is hidden.
     */
    private fun changeShopOrderView() {
        val tempModel = if (mOfferDetailData == null) null else mOfferDetailData!!.tempModel
        val isShowForward =
            mOfferDetailData != null && tempModel != null && !(TextUtils.isEmpty(tempModel.consignListUrl)
                    || !tempModel.consignOffer)
        if (!isShowForward
            && canShowConsign24V1() != true
        ) {
            mShopOrder!!.visibility = View.GONE
        } else {
            checkShopBtnPosition()
            mShopOrder!!.visibility = View.VISIBLE
        }
    }

    /**
     * True only when globalData.newOD24V1Info has isDistribution true and a non-empty
     * distributeUrl; missing data gives false.
     */
    private fun canShowConsign24V1(): Boolean? {
        val globalData = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")
        val newOD24V1Info = globalData?.getJSONObject("newOD24V1Info")
        val distributeUrl = newOD24V1Info?.getString("distributeUrl")
        return newOD24V1Info?.getBooleanValue("isDistribution") == true && !TextUtils.isEmpty(
            distributeUrl
        )
    }

    /**
     * Renders one data emission. It returns early for a finishing activity, stores the data and
     * stops when blockRender is set, and finishes the page when the offer filter service matches.
     * Network data also starts services, coupons and SKU prefetch; other sources only report
     * timing.
     */
    fun onUIDataArrive(offerDetailData: DXOfferDetailData) {
        // An activity that is finishing gets no rendering at all.
        if (activity != null && requireActivity().isFinishing) {
            return
        }
        // Stored before the blockRender check so getters and later calls see the newest data even
        // when rendering is blocked.
        mOfferDetailData = offerDetailData
        if (blockRender) {
            return
        }
        val startRenderTime = System.currentTimeMillis()
        updatePageProperty()
        val activity = activity
        // 数据处理链
        if (ODServiceLocator.getInstance().offerFilterService.filter(
                activity,
                offerDetailData
            )
        ) {
            // A filtered offer leaves its id and layout protocol in the global contract object
            // before the page closes.
            val globalInstance = OfferDataForContract.getInstance()
            globalInstance.offerId = mOfferId
            globalInstance.layoutProtocol = offerDetailData.layoutProtocol
            activity?.finish()
            return
        }
        // The nested container is fed first so its pages exist for the tab and pager setup below.
        mNestedContainerManager?.setData(offerDetailData)

        //新样式承接
        OfferDetailFlowActivity.is_24V1 = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")?.getJSONObject("newOD24V1Info")?.getBooleanValue("newOD24v1") ?: false

        // Runs after is_24V1 is read from globalData so the nav bar picks the right icons.
        setupNavBarWithData()
        if (OfferDetailFlowActivity.is_24V1) {
            if (canShowConsign24V1() == true) {
                checkShopBtnPosition()
                mShopOrder!!.visibility = View.VISIBLE
            }
            mOdTitleBar?.hideMoreRedDot()
            mSearchNavigator?.use24v1Style()
            OfferDetailFlowActivity.forbid_static = true
        }
        // More menus are built once from this data and reused.
        setupNavBarMoreMenu(offerDetailData)

        // Tabs are filled from topNavItems first; attachPagerProp then wires the pages, and
        // mainPageSelected selects the first tab key.
        attachTabListMediator(offerDetailData)
        attachPagerProp()
        mainPageSelected()
        updateUTArgs(offerDetailData)

        if ("network" == offerDetailData.dataFrom) {
            // Everything in this branch needs data from the network response, not from the cache,
            // preload or prefetch.
            setUpAIManager()
            ODServiceLocator.getInstance().getChtCouponApplyService()
                .execute(activity, offerDetailData.getTempModel())
            ODServiceLocator.getInstance().getShowSaleOutService()
                .execute(activity, mRecommendLayout, offerDetailData)

            // Coupons are issued once per fragment, with the seller ids from tempModel.
            if (offerDetailData.getTempModel() != null && !alreadyIssueCoupon) {
                alreadyIssueCoupon = true
                ODServiceLocator.getInstance().get(AutoIssueCouponsImp::class.java).execute(
                    activity,
                    this.mOfferId,
                    offerDetailData.getTempModel().sellerMemberId,
                    offerDetailData.getTempModel().sellerLoginId
                )
            }
            ODServiceLocator.getInstance().getH5SkuServiceManager()
                .execute(mOfferId, offerDetailData.globalData)

            // 设置分享的值
            if (!OfferDetailFlowActivity.is_24V1) {
                // In 24V1 mode no share model is bound to the gift share service.
                mShareWithGiftPopService?.bindShareModel(offerDetailData.shareModel)
            }
            SKUPrefetchManager.preInit(offerDetailData.globalData)
            // An ipvId in globalData.exposeInfo.exposeArgs is copied into the request parameters,
            // so later reloads send it.
            if (offerDetailData.globalData != null
                && offerDetailData.globalData.getJSONObject("exposeInfo") != null
                && offerDetailData.globalData.getJSONObject("exposeInfo")
                    .getJSONObject("exposeArgs") != null
                && !TextUtils.isEmpty(
                    offerDetailData.globalData.getJSONObject("exposeInfo")
                        .getJSONObject("exposeArgs").getString("ipvId")
                )
            ) {
                mUrlParamsForRequest["ipvId"] =
                    offerDetailData.globalData.getJSONObject("exposeInfo")
                        .getJSONObject("exposeArgs").getString("ipvId")
            }
            DetailUTHelper.commitExposureOnceEvent(
                requireContext(),
                "a262eq.8239380.head.back",
                "a262eq.8239380.head.back",
                false
            )
            DetailUTHelper.commitExposureOnceEvent(
                requireContext(),
                "a262eq.8239380.head.more",
                "a262eq.8239380.head.more",
                false
            )
            // From here on, product-tab click tracking is allowed.
            mNetworkDataLoaded = true
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("network_finish", offset)
        } else if ("preload" == offerDetailData.dataFrom) {
            // Marks the page as rendered from preloaded cache data for tracking.
            DataTrack.getInstance().updatePageProperty(activity, "preloadFetchCacheData", "1")

            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("preload_finish", offset)
            showDebugInfo("静态接口瞬开")
        } else if ("local" == offerDetailData.dataFrom) {
            showDebugInfo("主接口缓存")
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("local_cache_finish", offset)
        } else if ("prefetch" == offerDetailData.dataFrom) {
            showDebugInfo("静态接口")
            val offset = System.currentTimeMillis() - startRenderTime
            ODPerformanceMonitor.getInstance().sendPerformance("prefetch_finish", offset)
        }
    }

    /**
     * Creates the barrage manager over the barrage container with the current data; the caller
     * shows or hides it.
     */
    private fun setupBarrageView() {
        val manager = ODBarrageManager(
            mRootView.findViewById<View>(R.id.barrage_container) as? FrameLayout,
            getOfferDetailData(),
            "detail"
        )
        barrageManager = manager
        manager.offerId = getOfferId()
    }

    /**
     * Debug builds only: each call adds another small red label at the bottom of the root view
     * naming the data source and offerId.
     */
    private fun showDebugInfo(text: String) {
        if (Global.isDebug()) {
            val textView = TextView(context)
            textView.text = text + "offerId" + getOfferId()
            textView.setTextColor(Color.RED)
            textView.textSize = 8f
            val rlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            rlp.leftMargin = 10
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            textView.layoutParams = rlp
            (mRootView as ViewGroup).addView(textView)
        }
    }

    /**
     * Mounts the AI entry once. It positions the float view left or right and bottom, places it
     * 110dp above the bottom when it was never dragged, and wires a move listener that shows a
     * close area while dragging.
     */
    private fun setUpAIManager() {
        if (context == null || AIManager != null) {
            // AI已挂载，或者 context 为空
            return
        }
        val aiFloatView = mRootView.findViewById<View>(R.id.od_float_view) as? EntryFloatView
        relAIClose = mRootView.findViewById<View>(R.id.rel_ai_close_area) as? RelativeLayout
        val aiTextCloseInfo = mRootView.findViewById<View>(R.id.tv_close_ai_icon_info) as? TextView
        val layoutParams = aiFloatView?.layoutParams as RelativeLayout.LayoutParams
        if (EntryManager.AI_IS_ALIGN_RIGHT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        /**
         * AI_MOVED_POSITION_Y = 0 代表 AI 未拖拽过
         */
        if (EntryManager.AI_MOVED_POSITION_Y == 0) {
            // An undragged entry sits 110dp above the bottom.
            layoutParams.bottomMargin = DisplayUtil.dipToPixel(110f)
            aiFloatView.layoutParams = layoutParams
        } else {
            // A dragged entry keeps its default rules here and hands the placement to a pre-draw
            // listener.
            aiFloatView.viewTreeObserver.addOnPreDrawListener(AiFloatPreDrawListener(aiFloatView))
        }
        AIManager = ODAIManager(context!!, aiFloatView, ODAIManager.OnAIShowListener {
            if (OfferDetailFlowActivity.is_24V1) {
                checkShopBtnPosition()
            }
        }, ODAIManager.OnAIMoveListener { moveY: Float, moveType: String?, jsonObject: JSONObject? ->
            relAIClose?.visibility = View.VISIBLE
            // The entry is over the close area when its top plus 42dp reaches the area's y: area y
            // 1800px, 42dp = 126px at density 3, moveY 1700 gives 1826, which counts as over it.
            if ((moveY + DisplayUtil.dipToPixel(42f)) >= relAIClose?.y!!) {
                // Releasing over the close area hides the entry and the area, sets the global
                // close flag, notifies others, tracks the drag close and shows a toast.
                if (moveType == "moveUp") {
                    relAIClose?.visibility = View.GONE
                    aiFloatView?.visibility = View.GONE
                    EntryManager.AI_CLOSE_CONFIG = true
                    EventBus.getDefault().post(AiMoveCloseConfigEvent())
                    val defaultJsonObject = jsonObject?.getJSONObject("default")
                    defaultJsonObject?.let {
                        ClickHelper.clickComponent(
                            "od_ai_entry_drag_click_close",
                            it.getObject("trackInfo", TrackInfoDo::class.java)
                        )
                    }
                    ToastUtil.showToast("AI服务已关闭，再次打开App将重新开启")
                }
                // While dragging over the area, the highlighted background and release hint are
                // shown.
                relAIClose?.setBackgroundResource(R.drawable.bg_remove_ai_action_up)
                aiTextCloseInfo?.text = "松手后，当前页隐藏「AI帮你挑」功能"
            } else {
                if (moveType == "moveUp") {
                    relAIClose?.visibility = View.GONE
                    val location = IntArray(2)
                    aiFloatView.getLocationOnScreen(location)
                    // Releasing elsewhere stores the entry's screen y globally so later pages
                    // restore the dragged position.
                    EntryManager.AI_MOVED_POSITION_Y = location[1]
                }
                relAIClose?.setBackgroundResource(R.drawable.bg_remove_ai_action_move)
                aiTextCloseInfo?.text = "拖动到此隐藏，再开1688接着用"
            }
        })
        // offerId and detailData are read through the provider getters, so they reflect mOfferId
        // and the current data as JSON.
        AIManager?.offerId = offerId
        AIManager?.detailData = offerDetailJson
        val mainPage =
            mNestedContainerManager?.getPagerManager()?.getPage("product")
        // Only a MainPage registered under "product" is bound to the AI manager.
        if (mainPage is MainPage) {
            mainPage.bindAIManager(AIManager!!)
        }
    }

    /**
     * Returns globalData.exposeInfo.exposeArgs.ipvId, or an empty string when the data or any
     * level of that path is missing.
     */
    fun getIpvId(): String {
        return if (offerDetailData == null) "" else if (offerDetailData!!.globalData == null
            || offerDetailData!!.globalData.getJSONObject("exposeInfo") == null
            || offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs") == null
            || TextUtils.isEmpty(
                offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs").getString("ipvId")
            )
        ) "" else offerDetailData!!.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs")
            .getString("ipvId")
    }

    /**
     * Since mNavBarType is constant, the first branch runs: animator state is reset, the bar turns
     * transparent and the header background starts fully transparent. The bigimage exposure is
     * sent only when the host activity did not prefetch successfully.
     */
    private fun setupNavBarWithData() {
        //记录页面请求有没数据
        val params: MutableMap<String, String?> = HashMap()
        params["offerId"] = mOfferId
        if ("big-image" == mNavBarType) {
            mNavBarAnimUtil?.backStatus()
            mNavBarAnimUtil?.setCanAnim(true)
            transNavBar()
            mHeaderViewBg?.setBackgroundColor(Color.parseColor("#f4f4f4"))
            mHeaderViewBg?.alpha = 0f
            if (!ODDataPreFetcher.isSucceed(
                    if (activity is IDataFetchTask) activity as IDataFetchTask? else null
                )
            ) {
                DetailUTHelper.commitExposureEvent(
                    activity, "od-banner-type-bigimage", params
                )
            }
        } else {
            mNavBarAnimUtil?.setCanAnim(false)
            normalNavBar(true)
            if (!ODDataPreFetcher.isSucceed(
                    if (activity is IDataFetchTask) activity as IDataFetchTask? else null
                )
            ) {
                DetailUTHelper.commitExposureEvent("od-banner-type-default", params)
            }
        }
    }

    /**
     * Wires each MainPage to this fragment's render callbacks and the nav bar animator, and
     * records the index of the page whose key equals mSelectedTabKey.
     */
    private fun attachPagerProp() {
        if (mNestedContainerManager?.getPagerManager()?.getPageList().isNullOrEmpty()) {
            // 暂时没有 Tab 信息，不需要关联
            return
        }
        var defaultSelectTab = 0
        for (i in 0 until mNestedContainerManager!!.getPagerManager()!!.getPageList().size) {
            val basePage = mNestedContainerManager!!.getPagerManager()!!.getPageList()[i]
            if (basePage is MainPage) {
                // 获取分页渲染完毕回调
                basePage.setPagerRenderListener(this)
                // Heights are read now, so a tab layout or header that is not laid out yet passes
                // 0.
                basePage.setTabLayoutHeight(mTabLayout?.height ?: 0)
                basePage.setNavBarAnimListener(
                    mNavBarAnimUtil as NavBarAnimListener?
                )
                mNestedContainerManager?.setNavBarAnimUtil(mNavBarAnimUtil)
                if ("big-image" == mNavBarType) {
                    basePage.setHeightOffset(mInsetHeaderLayout?.height ?: 0)
                }
            }
            // 只有存在预选择的 tab key 时，才会定位 Tab 项
            if (basePage.getKey() == mSelectedTabKey) {
                // With duplicate keys the last matching page wins.
                defaultSelectTab = i
            }
        }

        // Without a preset key, tab selection is left to mainPageSelected.
        if (!mSelectedTabKey.isNullOrBlank()) {
            mTabLayout?.selectTab(defaultSelectTab)
        }
    }

    /**
     * Fills the sticky tab layout from topNavItems and sets the nested container's nav offset.
     * Example: header 80px plus a 48dp tab layout of 144px gives an offset of 224px; in 24V1 mode
     * the tab height is 36dp.
     */
    private fun attachTabListMediator(offerDetailData: DXOfferDetailData) {
        if (offerDetailData.topBarModel == null
            || offerDetailData.topBarModel.topNavItems.isNullOrEmpty()
        ) {
            // 如果获取不到预设参数，不会展示吸顶的 tabList
            return
        }
        val topNavItems = offerDetailData.topBarModel.topNavItems!!
        val tabItemList = topNavItems.map { it.tabName }
        // 第一步先初始化 tabLayout，此时没有选项定位，高亮
        mTabLayout?.setTabsFromList(tabItemList, -1)

        // 获取当前吸顶头部的偏移量
        var heightOffset = mInsetHeaderLayout?.height ?: 0
        // The 48dp fallback applies only when mTabLayout itself is null; an unlaid-out layout
        // contributes 0.
        var tabLayoutHeight = mTabLayout?.height ?: DisplayUtil.dipToPixel(48f)
        if (OfferDetailFlowActivity.is_24V1) {
            tabLayoutHeight = DisplayUtil.dipToPixel(36f)
            mTabLayout?.use24v1Style()
            mTabLayout?.setSelectedTabIndicatorColor(Color.TRANSPARENT)
            mTabLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        if ("big-image" == mNavBarType) {
            heightOffset += tabLayoutHeight
        } else {
            heightOffset -= DisplayUtil.getStatusBarHeight()
        }
        mNestedContainer?.setNavBarOffset(heightOffset)

        // The listener keeps its own copy of the nav items, so tab indexes map to the keys of this
        // render.
        mTabLayout?.setOnTabSelectedListener(ODPagerSelectedListener(topNavItems))
    }

    /**
     * Adds a global layout listener that tracks the tab layout position for this fragment.
     */
    private fun getTabViewPosition() {
        val tabLayout = mTabLayout ?: return
        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(
            TabViewPositionListener(
                tabLayout, this@OfferDetailFragmentV2
            )
        )
    }

    /**
     * Tab setup waits 50ms after the tab component renders, so the pop tab data and title
     * animation get the rendered tab state.
     */
    override fun onTabComponentRenderFinish(tabComponent: TabComponent?, hasFixedComponent: Boolean) {
        getTabViewPosition()
        Handler_.getInstance().postDelayed({
            // Tab 组件完毕之后再确认顶部appbar折叠情况
            setupPopTabLayout(tabComponent?.data,hasFixedComponent)
            mTitleAnimProcessor?.setData(tabComponent?.getData(),hasFixedComponent)
        }, 50)
    }

    /**
     * After 50ms, the rendered children are taken out of the float area and redistributed. For
     * children [A,B,C,D], D becomes the bottom bar, C the bottom float view, and A,B go to the
     * float container in their original order.
     */
    override fun onFloatComponentRenderFinish(floatContainer: ViewGroup?) {
        Handler_.getInstance().postDelayed({
            if (floatContainer == null || floatContainer.childCount == 0) {
                return@postDelayed
            }

            val viewList: LinkedList<View> = LinkedList()
            for (i in 0 until floatContainer.childCount) {
                viewList.add(floatContainer.getChildAt(i))
            }

            // Children must be detached before they can be added to other parents.
            floatContainer.removeAllViews()
            // 底部 BottomBar 需要最先添加
            if (viewList.isNotEmpty()) {
                updateBottomBar(viewList.removeLast())
            }
            if (viewList.isNotEmpty()) {
                updateBottomFloatContainer(viewList.removeLast())
            }
            if (viewList.isNotEmpty()) {
                updateFloatContainer(viewList)
            }
        }, 50)
    }

    /**
     * Scrolls back to the first child and resets all scroll and animation state; the main page
     * events are only resent when isMainPageSelect is true.
     */
    private fun backToTop(isMainPageSelect:Boolean) {
        mNestedContainer?.gotoChild(0)
        mNavBarAnimUtil?.resetScroll()
        mNestedContainerManager?.resetScrollY()
        mNavBarAnimUtil?.resetStatus()
        mTabLayout?.selectTab(0)
        if(isMainPageSelect) {
            mainPageSelected()
        }
    }

    /**
     * Rebuilds the scene pop window data from the tab component: no data keeps hasPop false, an
     * empty scene list also dismisses any open window, and scenes map to tab models with sceneKey
     * as key and sceneName as label.
     */
    private fun setupPopTabLayout(tabComponentData: TabComponentData?, hasFixedComponent: Boolean) {
        hasPop = false
        if (tabComponentData?.data == null) {
            return
        }
        if (tabComponentData.data.sceneList == null || tabComponentData.data.sceneList.isEmpty()) {
            dismissPopWin(true)
            return
        }
        hasPop = true
        val data = tabComponentData.data
        val currentSelectedTabIndex = data.currentSelectedTabIndex
        val tabModelList =
            data.sceneList.map { SimpleTabView.TabModel().apply { key = it.sceneKey;label=it.sceneName } }
        // The window is only created with a fixed component; without one, hasPop may be true while
        // mTabPopWin is still null.
        if (hasFixedComponent) {
            if (mTabPopWin == null && activity != null) {
                // Picking another scene posts a scene change for this business key, which leads to
                // changeScene and a reload.
                mTabPopWin = ODTabPopWin(activity as Activity,object : ODTabPopWin.OnODTabPopWinCallback{
                    override fun onTabSelected(index: Int, tab: SimpleTabView.TabModel) {
                        dismissPopWin(true)
                        mNestedContainer?.gotoChild(0)
                        EventBus.getDefault().post(DXOfferSceneChangeEvent(mOfferDetailData?.businessKey,getCurrentScene(), tab.key))
                        DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_MARKET_EXT_TAB_${tab.key}")
                    }

                    // Reselecting the current scene just closes the window and returns to the top
                    // of the main page.
                    override fun onTabReselected(index: Int, tab: SimpleTabView.TabModel) {
                        dismissPopWin(true)
                        mainPageSelected()
                        mNestedContainer?.gotoChild(0)
                    }
                }, mTitleAnimProcessor as ITitleAnimProcessor?)
            }
            mTabPopWin?.setData(tabModelList, currentSelectedTabIndex)
        }
    }

    /**
     * Needs both an available pop and an existing window.
     */
    private fun showPopWin(anchor: View?) {
        if (hasPop) {
            if (mTabPopWin != null && anchor != null) {
                mTabPopWin?.showWin(anchor)
            }
        }
    }

    /**
     * now closes at once; otherwise the window's own dismiss is used.
     */
    private fun dismissPopWin(now: Boolean) {
        if (mTabPopWin != null) {
            if (now) {
                mTabPopWin?.dismissWinNow()
            } else {
                mTabPopWin?.dismissWin()
            }
        }
    }

    /**
     * Pushes the current scene, sceneFrom and request parameters into the view model params, then
     * reloads. backToTop(false) scrolls up without resending main page events.
     */
    private fun reloadData() {
        mViewModel.getOfferDetailParams().scene = mScene
        mViewModel.getOfferDetailParams().sceneFrom = mSceneFrom
        mViewModel.getOfferDetailParams().urlParams = mUrlParamsForRequest
        mViewModel.reloadData(false)
        backToTop(false)
    }

    /**单独刷新物流组件**/
    private fun updateDeliveryComponent(){
        // The flag is only set when the manager exists, because the observer's delivery branch
        // calls freshDeliveryComponent on it.
        if (mNestedContainerManager != null){
            onlyRefreshDelivery = true
            reloadData()
        }
    }

    /**
     * Pauses every TaoLiveVideoView child of the float video box, then hides the box.
     */
    internal fun dismissMainVideo() {
        (mRootView.findViewById<View>(R.id.float_video) as? ViewGroup)!!.run {
            (0 until childCount).forEach {
                val videoChild = getChildAt(it)
                if (videoChild is TaoLiveVideoView) {
                    videoChild.pause()
                }
            }
            visibility = View.GONE
        }
    }

    /**
     * sk is cleared before reloading so the new scene is not requested with the previous sk.
     */
    private fun changeScene(scene: String?, sceneFrom: String?) {
        mScene = scene
        mSceneFrom = sceneFrom
        mTitleAnimProcessor?.reset()
        mViewModel.getOfferDetailParams().sk = ""
        reloadData()
    }

    /**
     * Scene sent as the current scene in scene change events.
     */
    fun getCurrentScene():String{
        return mScene?:"order"
    }

    /**
     * Replaces the bottom bar contents with one view; a missing container or view leaves it
     * unchanged.
     */
    private fun updateBottomBar(bottomBarView: View?) {
        val targetBottomBarContainer: FrameLayout = mBottomBarContainer ?: return
        if (bottomBarView == null) {
            return
        }
        targetBottomBarContainer.removeAllViews()
        targetBottomBarContainer.addView(bottomBarView)
        targetBottomBarContainer.requestLayout()
    }

    /**
     * Network-sourced float views with trackInfo are exposed immediately before being moved into
     * the bottom float container.
     */
    private fun updateBottomFloatContainer(bottomFloatView: View?) {
        if (bottomFloatView == null) {
            return
        }

        if(bottomFloatView is DinamicRenderContainer) {
            val container: DinamicRenderContainer = bottomFloatView
            val child: View?
            if (container.childCount > 0) {
                child = container.getChildAt(0)
                if (child is DXRootView) {
                    val floatView: DXRootView = child
                    if (floatView.data != null) {
                        val from = offerDetailData?.getDataFrom()
                        if ("network" == from && floatView.data.containsKey("trackInfo")) {
                            val trackInfoDo: TrackInfoDo = floatView.data.getObject("trackInfo", TrackInfoDo::class.java)
                            ExposeHelper.exposeComponentImmediately("od_float_view", trackInfoDo)
                        }
                    }
                }
            }
        }

        // Without a container the view stays detached, because the caller already removed it from
        // its old parent.
        val targetContainer: BottomFloatContainer = mBottomFloatContainer ?: return
        targetContainer.removeAllViews()
        targetContainer.addView(bottomFloatView)
        targetContainer.requestLayout()
    }

    /**
     * Replaces the float container contents with the given views, in order, and makes it visible.
     */
    private fun updateFloatContainer(views: List<View>) {
        val targetContainer: ViewGroup = mFloatContainer ?: return
        targetContainer.removeAllViews()
        views.forEach { targetContainer.addView(it) }
        targetContainer.visibility = View.VISIBLE
    }

    /**
     * Casts the root view's lookup to the requested type; a view of another type makes the cast
     * fail.
     */
    private inline fun <reified T : View> findViewById(resId: Int): T {
        return mRootView.findViewById<View>(resId) as T
    }

    override fun showLoading() {
        mLoadingImg?.show()
    }

    override fun dismissLoading() {
        mLoadingImg?.dismiss()
        // Also tells the assemble layout to leave its loading or error state.
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.DISMISS))
    }

    override fun showNoNet() {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET))
    }

    override fun showNoData() {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA))
    }

    /**
     * Errors reuse the no-data state, and the loading view is hidden without its dismiss call.
     */
    override fun showError(code: String?, msg: String?) {
        mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA))
        mLoadingImg?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Each resume refreshes the H5 SKU service when data exists; a changed login user shows
     * loading, reloads data and clears the favorite query status.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(mOfferId) && mOfferDetailData != null) {
            val serviceManager = ODServiceLocator.getInstance().h5SkuServiceManager
            serviceManager.refresh(mOfferId, mOfferDetailData!!.globalData)
        }

        if (mViewModel.checkLoginUserChange()){
            mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.LOADING))
            reloadData()
            mFavBOV2?.clearHasQueryStatus()
        }
    }

    /**
     * A MenuODActivity host turns the base tracking off; other hosts defer to the base class.
     */
    override fun needBaseUt(): Boolean {
        if (activity != null) {
            if (activity!!.javaClass.kotlin.simpleName?.contains("MenuODActivity")!!) {
                return false
            }
        }
        return super.needBaseUt()
    }

    /**
     * With base tracking on, the page properties get offerId, URL, sk and version markers, plus
     * every key from globalData.exposeInfo.exposeArgs.
     */
    override fun pageAppear() {
        super.pageAppear()
        if (this.needBaseUt()) {
            DataTrack.getInstance().updatePageProperty(activity, "item_id", "" + mOfferId)
            DataTrack.getInstance().updatePageProperty(activity, "offerId", "" + mOfferId)
            DataTrack.getInstance().updatePageProperty(activity, "url", mUrlFromIntent)
            DataTrack.getInstance().updatePageProperty(activity, "sk", mSk)
            DataTrack.getInstance().updatePageProperty(activity, "detail_version", "detail_v7")
            DataTrack.getInstance().updatePageProperty(activity, "scrollType", "UpDown")
            if (!TextUtils.isEmpty(mSearchKeyword)) {
                DataTrack.getInstance().updatePageProperty(activity, "se_keyword", mSearchKeyword)
            }
            val exposeArgs =
                offerDetailData?.globalData?.getJSONObject("exposeInfo")?.getJSONObject("exposeArgs")
            if (exposeArgs != null) {
                val exposeInfo = offerDetailData?.globalData?.getJSONObject("exposeInfo")
                val pageProperty = exposeInfo?.getJSONObject("exposeArgs")
                for (key in pageProperty!!.keys) {
                    DataTrack.getInstance().updatePageProperty(
                        activity,
                        key,
                        pageProperty.getString(key)
                    )
                }
            }
        }
    }

    /**
     * Selects the first top nav item as the current tab and runs its UI, JS and tracking updates
     * with isUserSelected true; without nav items nothing happens.
     */
    private fun mainPageSelected() {
        if (getOfferDetailData()!!.topBarModel == null
            || getOfferDetailData()!!.topBarModel.topNavItems.isNullOrEmpty()
        ) {
            return
        }

        val tabKey = getOfferDetailData()!!.topBarModel.topNavItems[0].tabKey
        mSelectedTabKey = tabKey
        if (mNavBarAnimUtil != null) {
            mNavBarAnimUtil!!.resetScroll()
        }
        updateUiWhenPagerChange(tabKey!!)
        postEventWhenPagerChange(tabKey)
        dataTrackWhenPagerChange(tabKey, true)
    }

    /**
     * pageManager选中后更新页面UI
     *
     * @param tabKey tabKey
     */
    private fun updateUiWhenPagerChange(tabKey: String) {
        // "product" restores the main page state. "detail" shows back-to-top and the footprint,
        // starts the shop bubble and switches to the normal bar. Every other key does the same
        // without the bubble and with the bottom float shown.
        if (tabKey == "product") {
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.GONE
            }
            if (mFootprintView != null) {
                mFootprintView!!.visibility = View.GONE
            }
            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.VISIBLE
            }
            mBottomFloatContainer?.show()
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onLeaveDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onEnterPage()
            }
            handleShowMainPager()

            // Status 2 then a reset makes the animator recompute the transparent or normal look
            // from the current scroll.
            if (mNavBarAnimUtil != null && "big-image" == mNavBarType) {
                mNavBarAnimUtil!!.setCanAnim(true)
                mNavBarAnimUtil!!.setStatus(2)
                mNavBarAnimUtil!!.resetStatus()
            }
        } else if (tabKey == "detail") {
            checkBackToTopPosition()
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.VISIBLE
                DetailUTHelper.commitExposureOnceEvent(
                    mBackToTopView!!.context, "a262eq.8239380.to_top.0",
                    "a262eq.8239380.to_top.0", true
                )
            }
            // The footprint stays hidden while the AI entry is shown, so the two do not overlap.
            if (AIManager == null || !AIManager!!.isAIShow()) {
                if (mFootprintView != null) {
                    mFootprintView!!.visibility = View.VISIBLE
                }
            }
            if (mShopOrder != null) {
                mShopOrder!!.visibility = View.GONE
            }
            if (AIManager != null) {
                AIManager!!.triggerFromDetail()
            }

            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.GONE
            }
            if (mShopNewBubbleService != null) {
                // The bubble is initialized with seller data on each switch to the detail tab
                // before it is entered.
                mShopNewBubbleService!!.init(
                    mOfferId,
                    mOfferDetailData?.tempModel?.businessType,
                    mOfferDetailData?.tempModel?.sellerUserId
                )
            }
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onEnterDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onLeavePage()
            }
            if ("big-image" == mNavBarType) {
                if (mNavBarAnimUtil != null) {
                    mNavBarAnimUtil!!.setCanAnim(false)
                }
                normalNavBar(false)
            }
        } else {
            checkBackToTopPosition()
            if (mBackToTopView != null) {
                mBackToTopView!!.visibility = View.VISIBLE
            }
            if (AIManager == null || !AIManager!!.isAIShow()) {
                if (mFootprintView != null) {
                    mFootprintView!!.visibility = View.VISIBLE
                }
            }
            if (mShopOrder != null) {
                mShopOrder!!.visibility = View.GONE
            }
            if (mFloatContainer != null) {
                mFloatContainer!!.visibility = View.GONE
            }
            if (mShopNewBubbleService != null) {
                mShopNewBubbleService!!.onLeaveDetailPage()
            }
            if (mTitleAnimProcessor != null) {
                mTitleAnimProcessor!!.onLeavePage()
            }
            if ("big-image" == mNavBarType) {
                if (mNavBarAnimUtil != null) {
                    mNavBarAnimUtil!!.setCanAnim(false)
                }
                normalNavBar(false)
            }
            if (mBottomFloatContainer != null) {
                mBottomFloatContainer!!.show()
            }
        }
    }

    /**
     * pageManager选中后对外发送通知
     *
     * @param tabKey tabKey
     */
    private fun postEventWhenPagerChange(tabKey: String) {
        // Only when the "h5OnODPagerChange" cache value is "true" is an action for the new tab
        // posted to JS.
        if (tabKey == "product") {
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsMain"
                postMsgToJS(data)
            }
        } else if (tabKey == "detail") {
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsDetail"
                postMsgToJS(data)
            }
        } else {
            if ("true" == MemCache.getInstance().getCache("h5OnODPagerChange")) {
                val data = JSONObject()
                data["action"] = "enterGoodsRecommend"
                postMsgToJS(data)
            }
        }
    }

    /**
     * AI浮层显示时，调整回到顶部按钮的底部间距
     */
    private fun checkBackToTopPosition() {
        // While the AI entry is shown, the button moves to 170dp above the bottom; otherwise its
        // margin is left as it is.
        if (AIManager != null && AIManager!!.isAIShow()) {
            val layoutParams = mBackToTopView?.layoutParams as RelativeLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayUtil.dipToPixel(170f)
            }
            if (mBackToTopView != null) {
                mBackToTopView!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * AI浮层显示时，调整店铺按钮的底部间距
     */
    private fun checkShopBtnPosition() {
        // Same 170dp lift for the consign button while the AI entry is shown.
        if (AIManager != null && AIManager!!.isAIShow()) {
            val layoutParams = mShopOrder?.layoutParams as RelativeLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayUtil.dipToPixel(170f)
            }
            if (mShopOrder != null) {
                mShopOrder!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * 切换PageManager后进行埋点
     */
    private fun dataTrackWhenPagerChange(tabKey: String, isUserSelected: Boolean) {
        // Sends click events named by the new tab key and by the move from mLastSelectedTabKey.
        // Example: detail to product without a user click sends "goods" and "up_graphic_detail",
        // but only after network data loaded.
        val args = HashMap<String, String?>()
        if (mOfferId != null && !mOfferId!!.isBlank()) {
            args["offerId"] = mOfferId!!
        }

        if (tabKey == "product") {
            // 商品tab
            if (mNetworkDataLoaded) {
                DetailUTHelper.commitClickEvent(activity, "goods", args)

                if (isUserSelected) {
                    DetailUTHelper.commitClickEvent(activity, "select_product_tab", args)
                } else if (mLastSelectedTabKey == "detail") {
                    DetailUTHelper.commitClickEvent(activity, "up_graphic_detail", args)
                }
            }

            // 收起弹幕
            if (barrageManager != null) {
                barrageManager!!.hide()
            }
        } else if (tabKey == "detail") {
            // 详情tab
            DetailUTHelper.commitClickEvent(activity, "graphic_details", args)

            // The first detail visit creates the barrage view and reports the graphic detail
            // exposure once.
            if (!mGraphicDetailExposed) {
                setupBarrageView() //显示弹幕页面
                DetailUTHelper.commitExposureEvent(activity, "graphic_details_exposure", args)
                mGraphicDetailExposed = true
            }

            // 显示弹幕
            if (barrageManager != null) {
                barrageManager!!.show()
            }

            if (isUserSelected) {
                DetailUTHelper.commitClickEvent(activity, "select_detail_tab", args)
            } else if (mLastSelectedTabKey == "product") {
                DetailUTHelper.commitClickEvent(activity, "up_goods", args)
            } else {
                DetailUTHelper.commitClickEvent(activity, "down_graphic_detail", args)
            }
        } else {
            // 收起弹幕
            if (barrageManager != null) {
                barrageManager!!.hide()
            }

            // 猜你喜欢tab
            DetailUTHelper.commitClickEvent(activity, "recommend", args)

            if (isUserSelected) {
                DetailUTHelper.commitClickEvent(activity, "select_rec_tab", args)
            }

            if (mLastSelectedTabKey == "detail") {
                DetailUTHelper.commitClickEvent(activity, "down_recommend", args)
            }
        }
        // Recorded last so the next call compares against this tab.
        mLastSelectedTabKey = tabKey
    }

    /**
     * Adds offerId and posts the JSON to JS under the fixed native message event name.
     */
    private fun postMsgToJS(data: JSONObject?) {
        if (data != null) {
            data["offerId"] = mOfferId
            WVStandardEventCenter.postNotificationToJS(KMG_EVENT_OFFER_DETAIL, data.toJSONString())
        }
    }

    /**
     * Detaches render listeners from main pages, removes the idle frame callback, unregisters from
     * the default bus and WindVane, destroys title bar and pages, releases the H5 SKU service,
     * clears menus and SKU cache, and destroys the AI manager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 防止内存泄漏
        for (i in 0 until mNestedContainerManager!!.getPagerManager()!!.getPageList().size) {
            val page = mNestedContainerManager!!.getPagerManager()!!.getPageList()[i]
            if (page is MainPage) {
                page.setPagerRenderListener(null)
            }
        }
        // 移除帧回调
        if (idleCallBack != null) {
            Choreographer.getInstance().removeFrameCallback(idleCallBack!!)
            idleCallBack = null
        }
        EventBus.getDefault().unregister(this)
        WVEventService.getInstance().removeEventListener(this)
        if (mOdTitleBar != null) {
            mOdTitleBar!!.onViewDestroy()
            mOdTitleBar = null
        }
        if (mNestedContainerManager?.getPagerManager() != null) {
            mNestedContainerManager!!.getPagerManager()!!.destroy()
        }
        if (mOfferDetailData != null) {
            ODServiceLocator.getInstance().h5SkuServiceManager
                .release(mOfferId, mOfferDetailData!!.globalData)
        }

        menusForTrans?.apply {
            clear()
            menusForTrans = null
        }
        moreMenus?.apply {
            clear()
            moreMenus = null
        }
        menusForNormal?.apply {
            clear()
            menusForNormal = null
        }
        SkuInfoCache.getInstance().clearSkuInfo(mOfferId)
        AIManager?.onDestroy()
    }

    /**
     * 主图渲染完成后执行延迟任务
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMainImageRenderEvent(@Suppress("UNUSED_PARAMETER") event: ImageRenderSuccessEvent) {
        // After the main image renders: the WTOD query dialog after 500ms, the bottom price page
        // after 5s, and the float video after 1s or on an idle frame, whichever comes first.
        Handler_.getInstance().postDelayed({
            if (wtODDataManager != null) {
                wtODDataManager!!.showWTQueryDialog()
            }
        }, 500)
        Handler_.getInstance().postDelayed({
            if (wtODDataManager != null) {
                wtODDataManager!!.autoShowBottomPricePage(activity)
            }
        }, 5000)
        // 低优先级任务，主图渲染后再执行，详情视频播放
        Handler_.getInstance().postDelayed(videoTask, 1000)
        runInIdle(videoTask)
        // Loading ends when the first main image is shown, not when data arrives.
        dismissLoading()
    }

    /**
     * Registers one idle frame callback that runs the task on the main thread, either directly or
     * by posting it; later calls are ignored while one is registered.
     */
    private fun runInIdle(runnable: Runnable) {
        // 空闲帧回调只注册一次
        if (idleCallBack != null) {
            return
        }
        idleCallBack = IdleFrameCallback(System.nanoTime(), object : IdleFrameCallback.IdleRunCallback {
            override fun onIdleRun() {
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    runnable.run()
                } else {
                    Handler_.getInstance().post(runnable)
                }
            }
        })
        Choreographer.getInstance().postFrameCallback(idleCallBack!!)
    }

    companion object {
        /**
         * Event name used for every native message posted to JS.
         */
        const val KMG_EVENT_OFFER_DETAIL = "offerDetailNativeMsg"
    }

    /**
     * Only acts for the newer WTOD layout, with data loaded and the event's offerId equal to this
     * page's.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: WTODPhoneCallEvent) {
        if (wtODDataManager == null || context == null || offerDetailData == null || !wtODDataManager!!.isNewWTOD(
                activity
            )
            || TextUtils.isEmpty(offerId) || offerId != event.offerId
        ) {
            return
        }
        WTODPhoneCallOperateItem.callPhone(context!!, offerDetailData!!)
    }

    /**
     * Expands the detail section only for this offer and this activity.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ExpandDetailEvent) {
        if (event.offerId.equals(mOfferId) && activity == event.context) {
            if (mNestedContainer != null) {
                mNestedContainer?.expandDetail()
            }
        }
    }

    /**
     * Matched on the business key, not the offerId; the float container is cleared before the
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDXOfferSceneChangeEvent(event: DXOfferSceneChangeEvent) {
        if (event.getOfferId() == mOfferDetailData?.getBusinessKey()) {
            if (mFloatContainer != null) {
                mFloatContainer?.removeAllViews()
            }
            changeScene(event.getNextScene(), event.getCurScene())
        }
    }

    /**
     * Only the first refresh event for this offer reloads; later ones are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDXOfferRefreshEvent(event: DXOfferRefreshEvent) {
        if (event.getOfferId() == mOfferId) {
            if (mCountRefreshTimes < 1) {
                mCountRefreshTimes++
                if (mFloatContainer != null) {
                    mFloatContainer?.removeAllViews()
                }
                reloadData()
            }
        }
    }

    /**
     * No thread mode is given, so it runs on the posting thread. For a sold-out offer the tags go
     * to the sold-out popup when it is shown; otherwise event.show decides between the favorite
     * recommendation and an empty recommend area.
     */
    @Subscribe
    fun onFavClickEvent(event: FavClickEvent) {
        val saleOutServiceImp: IShowSaleOutService? =
            ODServiceLocator.getInstance().get(ShowSaleOutServiceImp::class.java)

        if (offerDetailData !== null && offerDetailData?.getTempModel() != null && offerDetailData?.getTempModel()!!.isSaleOut) {
            //缺货场景下的收藏操作交给缺货弹窗处理
            if (saleOutServiceImp?.getSaleOutView() is SaleOutRecBottomPopView) {
                (saleOutServiceImp?.getSaleOutView()!! as SaleOutRecBottomPopView).setFavListData(event!!.tagList)
            }
        } else {
            if (event.show) {
                ODServiceLocator.getInstance().getShowFavRecService()
                    .execute(context, mRecommendLayout, offerDetailData, event.tagList)
            } else {
                mRecommendLayout?.removeAllViews()
            }
        }
    }

    /**
     * Ignored on the product tab. The action key must equal this fragment's hashCode as a string;
     * type 1 shows back-to-top and the footprint, unless the AI entry is shown, and any other type
     * hides both.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onPopIconActionEvent(event: PopIconActionEvent) {
        if ("product" == mSelectedTabKey) {
            return
        }
        if (this.hashCode().toString() == event.getActionKey()) {
            val showFlag = event.getActionType() == 1;
            mBackToTopView?.setVisibility(if (showFlag) View.VISIBLE else View.GONE)
            mFootprintView?.setVisibility(if (showFlag) if ((if (AIManager == null) false else AIManager!!.isAIShow())) View.GONE else View.VISIBLE else View.GONE)
        }
    }

    /**
     * Retry from the assemble layout reloads data and puts the layout back into loading.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onCommonAssembleEvent(event: CommonAssembleEvent) {
        if (event.getAction() == CommonAssembleEvent.Action.RETRY) {
            reloadData()
            mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.LOADING))
        }
    }

    /**
     * Opens the common SKU panel only for an event from this fragment's own activity, with
     * callbacks from the first TradeOperateProvider page and data for the current scene.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onOpenSkuEvent(event: OpenSkuEvent) {
        val ctx = event.context;
        if (ctx is OfferDetailFlowActivity && ctx == activity) {
            CommonSkuService.Builder()
                .with(ctx)
                .forOfferId(offerId)
                .withAddCartCallback(getTradeOperateProvider()?.addCartCallBack)
                .withOrderCallback(getTradeOperateProvider()?.orderCallBack)
                .withJsonData(PageDataCache.getInstance().getOfferJson(getOfferId()))
                .withActionBtnType("custom")
                .withScene(offerDetailData!!.tempModel.selectedScene)
                .withGlobalData(offerDetailData!!.getGlobalData())
                .withEntry(event.entry)
                .build().open()
        }
    }

    /**
     * Simulates a click on the target tab when it is within range for this context; out of range
     * targets are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onOfferDetailChangePagerEvent(event: OfferDetailChangePagerEvent) {
        if (mTabLayout != null && event.getContext() == context) {
            val tabCount: Int = mTabLayout!!.getTabCount()
            val target: Int = event.getTarget()
            if (target >= 0 && target < tabCount) {
                val tabView: TabView? = mTabLayout!!.getTabView(event.getTarget())
                if (tabView != null) {
                    tabView.performClick()
                }
            }
        }
    }

    /**
     * Reloads only when the event's context is this fragment's context.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onPageRefresh(event: OfferDetailPageRefreshEvent) {
        val offerContext: Context? = event.context
        if (getContext() == offerContext) {
            reloadData()
        }
    }

    /**
     * Handles WindVane event id 3005, whose first argument is JSON with "event" and "param".
     * receiveAddress stores the address in the request parameters and reloads either the whole
     * page or only delivery; reloadDetailPage reloads and returns true; everything else returns
     * false.
     */
    override fun onEvent(id: Int, context: WVEventContext?, vararg args: Any?): WVEventResult {
        if (id == 3005) {
            if (args.isNotEmpty() && args[0] != null) {
                val jsonObject = JSON.parseObject(args[0].toString())
                when (jsonObject.getString("event")) {
                    "receiveAddress" -> {
                        val eventParam = jsonObject.getJSONObject("param")
                        val addressCode = eventParam.getString("addressCode")
                        val addressCodeText = eventParam.getString("addressCodeText")
                        val countryCode = eventParam.getString("countryCode")
                        val receiveAddressId = eventParam.getString("id")
                        val refreshPage = eventParam.getBoolean("refreshPage")

                        // Code and text are both required; id and country code are added only when
                        // present.
                        if (!TextUtils.isEmpty(addressCode) && !TextUtils.isEmpty(
                                addressCodeText
                            )
                        ) {
                            mUrlParamsForRequest["addressCode"] = addressCode
                            mUrlParamsForRequest["addressCodeText"] = addressCodeText
                            if (!TextUtils.isEmpty(receiveAddressId)) {
                                mUrlParamsForRequest["receiveAddressId"] = receiveAddressId
                            }
                            if (!TextUtils.isEmpty(countryCode)) {
                                mUrlParamsForRequest["countryCode"] = countryCode
                            }

                            // refreshPage true reloads the page; false or missing refreshes only
                            // the delivery component.
                            if (refreshPage == true) {
                                reloadData()
                            } else {
                                updateDeliveryComponent()
                            }
                        }

                        // A waiting address callback gets the raw param once and is then cleared
                        // by storing null under the same key.
                        val callback: IGlobalCallback? = CallbackManager.getInstance()
                            .getCallback("cbu_sku_selectAddress")
                        if (callback != null) {
                            callback?.executeCallback(eventParam)
                            CallbackManager.getInstance().addCallback("cbu_sku_selectAddress", null)
                        }
                    }

                    "reloadDetailPage" -> {
                        reloadData()
                        return WVEventResult(true)
                    }

                }
            }
        }

        return WVEventResult(false)
    }

    /**
     * True only when this fragment's activity is the one currently on top.
     */
    private fun isTopActivity(): Boolean {
        return activity != null && activity === ApmManager.getTopActivity()
    }

    /**
     * Moves the banner's main video into the floating box at the top right, unless this page is
     * not on top. A floating live video already playing only pauses it.
     */
    @Subscribe()
    fun onEvent(event: MainVideoDismissEvent) {
        val curIndex = event.curIndex
        val aliVideoView: AliVideoView? = event.aliVideoView
        if (!isTopActivity() || aliVideoView == null) {
            return
        }
        if (hasFloatVideo && aliVideoView.isPlaying) {
            aliVideoView.pause()
            return
        }
        val firstItem = event.bannerItem
        var videoRatio = 0f
        // A banner with zero width or height keeps ratio 0, which getSizeByScale turns into the
        // square default.
        if (firstItem!!.width != 0 && firstItem.height != 0) {
            videoRatio = firstItem.width.toFloat() / firstItem.height.toFloat()
        }
        val sizeByScale = getSizeByScale(videoRatio)
        val w = sizeByScale.x.toFloat()
        val h = sizeByScale.y.toFloat()
        // Places the box 30dp below the title bar and inset header.
        val topMargin: Int = mOdTitleBar!!.getHeight() + mInsetHeaderLayout!!.getHeight() + DisplayUtil.dipToPixel(
            30f
        )
        var viewRoot: RoundFrameLayout? = null
        val viewRootTmp = mRootView.findViewById<View>(R.id.float_video)
        if (viewRootTmp != null && viewRootTmp is RoundFrameLayout) {
            viewRoot = viewRootTmp
        }
        val layoutParams = RelativeLayout.LayoutParams(DisplayUtil.dipToPixel(w), DisplayUtil.dipToPixel(h))
        layoutParams.topMargin = topMargin
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        val rightMargin = DisplayUtil.dipToPixel(11f)
        layoutParams.rightMargin = rightMargin
        viewRoot?.layoutParams = layoutParams
        viewRoot?.setRadius(9)
        val videoView = aliVideoView.getView()
        //从老容器里面移除
        ODViewUtil.removeFromParent(videoView)
        // The video view is removed from its old parent first and then added as the box's bottom
        // child.
        viewRoot?.setVisibility(View.VISIBLE)
        if (viewRoot != null) {
            viewRoot.addView(videoView, 0)
        }
        // Tapping the box hands index and a full-screen flag to the banner's item click listener.
        viewRoot!!.setOnClickListener(View.OnClickListener {
            if (event.itemClickListener != null) {
                event.itemClickListener.onItemClick(
                    curIndex,
                    true,
                    "float_video_full_screen"
                )
            }

        })

        var closeUre: View? = null
        val closeUrlTmp = mRootView.findViewById<View>(R.id.close_float_video)
        if (closeUrlTmp != null && closeUrlTmp is View) {
            closeUre = closeUrlTmp
        }
        // Closing pauses the video and hides the box, leaving the video view inside it.
        closeUre?.setOnClickListener(View.OnClickListener {
            aliVideoView.pause()
            viewRoot?.setVisibility(View.GONE)
        })
    }

    /**
     * Passes a non-empty cover to the float video manager when one is registered.
     */
    @Subscribe()
    fun onEvent(event: FloatCoverEvent) {
        if (TextUtils.isEmpty(event.cover)) return
        var manager: IFloatVideoManager? = null
        val router = VRouter.instance()
        if (router != null) {
            manager = router.service(
                IFloatVideoManager::class.java
            )
        }
        if (manager != null) {
            manager.setFloatCover(event.cover)
        }
    }

    /**
     * Keeps the width at 111 and derives the height as width divided by ratio, capped at 148:
     * 1080x1920 gives 0.5625, 111/0.5625 = 197.3, capped to 148; 1.5 gives 74; ratio 0 gives
     * 111x111.
     */
    private fun getSizeByScale(scale: Float): Point {
        if (scale == 0f) {
            return Point(DEFAULT_FLOAT_VIDEO_WIDTH, DEFAULT_FLOAT_VIDEO_WIDTH)
        }
        val scaledHeight = DEFAULT_FLOAT_VIDEO_WIDTH / scale
        val h = min(scaledHeight, MAX_FLOAT_VIDEO_HEIGHT.toFloat()).toInt()
        return Point(DEFAULT_FLOAT_VIDEO_WIDTH, h)
    }

    /**
     * Shows or hides the float video control for this context when the manager provides one.
     */
    private fun setFloatVideoViewVisible(visible: Boolean) {
        val manager: IFloatVideoManager? =
            VRouter.instance().service(IFloatVideoManager::class.java)
        val floatVideoView: IFloatVideoControl? =
            if (manager != null) manager.getVideoControl(context) else null
        if (floatVideoView != null) {
            if (visible) {
                floatVideoView.show()
            } else {
                floatVideoView.hide()
            }
        }
    }

    override fun getOfferDetailData(): DXOfferDetailData? {
        return mOfferDetailData;
    }

    override fun getOfferDetailJson(): JSONObject? {
        return ODJSONUtil.toJSONObject(mOfferDetailData)
    }

    override fun getOfferId(): String? {
        return mOfferId
    }

    override fun getNavigationParams(): Map<String, String>? {
        return mNavUrlQueryParams
    }

    /**
     * Looks up the component only on the page at index 0, and only when that page is a MainPage.
     */
    override fun getComponentData(componentName: String): JSONObject? {
        val mainPage: BasePage? =
            (if (mNestedContainerManager == null) null else mNestedContainerManager?.getPagerManager())?.getPage(
                0
            )
        return if (mainPage is MainPage) {
            mainPage.getComponentData(componentName)
        } else null
    }

    public override fun onAddCartShowRecommend() {
        val iShowRecommendService = ODServiceLocator.getInstance().showRecommendService
        iShowRecommendService.execute(activity, mRecommendLayout, mOfferDetailData)
    }
    /**
     * True until setHasSetNotice(true) is called.
     */
    public override fun hasNoSetNotice(): Boolean {
        return !mHasAddCartPopNoticed
    }

    public override fun setHasSetNotice(hasSetNotice: Boolean) {
        mHasAddCartPopNoticed = hasSetNotice
    }

    override fun getFavBOV2(): FavBOV2? {
        return mFavBOV2
    }

    /**
     * Copies abTestInfo, its pvTrackInfo entries, pvArgs, seller and category ids, and exposeArgs
     * into page properties. Later writes overwrite earlier ones with the same key, so exposeArgs
     * wins.
     */
    private fun updateUTArgs(offerDetailData: DXOfferDetailData) {
        //更新UT参数
        val abTestInfoJSON = ODJSONUtil.getJSON(offerDetailData.globalData, "abTestInfo")
        if (abTestInfoJSON != null) {
            DataTrack.getInstance().updatePageProperty(activity, "abTestInfo", abTestInfoJSON.toString())
            val pvTrackInfo = abTestInfoJSON.getJSONObject("pvTrackInfo")
            if (pvTrackInfo != null && pvTrackInfo.isNotEmpty()) {
                for ((key, value) in pvTrackInfo) {
                    DataTrack.getInstance().updatePageProperty(activity, key, value.toString())
                }
            }
        }
        val pvArgs = ODJSONUtil.getJSON(offerDetailData.globalData, "pvArgs")
        if (pvArgs != null) {
            for ((key, value) in pvArgs) {
                DataTrack.getInstance().updatePageProperty(activity, key, value.toString())
            }
        }

        if (offerDetailData.tempModel != null) {
            DataTrack.getInstance().updatePageProperty(activity, "seller_id", offerDetailData.tempModel.sellerUserId)
            DataTrack.getInstance().updatePageProperty(activity, "categoryId", offerDetailData.tempModel.postCategoryId)
            DataTrack.getInstance().updatePageProperty(activity, "rootCategoryId", offerDetailData.tempModel.topCategoryId)
        }

        val exposeArgs = offerDetailData.globalData?.getJSONObject("exposeInfo")?.getJSONObject("exposeArgs")

        if (exposeArgs != null) {
            val args = offerDetailData.globalData.getJSONObject("exposeInfo").getJSONObject("exposeArgs")
            for (key in args.keys) {
                DataTrack.getInstance().updatePageProperty(activity, key, args.getString(key))
            }
        }
    }

    /**
     * Hides the bar and the float video while the comment fragment is shown.
     */
    override fun pullUpCommentFragment(url: String?) {
        (mRootView.findViewById<View>(R.id.bar) as? View)?.visibility = View.GONE
        setFloatVideoViewVisible(false)
        mCommentActionHandler?.pullUpCommentFragment(url)
    }

    /**
     * Restores the bar and the float video after the comment fragment closes.
     */
    override fun hideCommentFragment() {
        mCommentActionHandler?.hideCommentFragment()
        (mRootView.findViewById<View>(R.id.bar) as? View)?.visibility = View.VISIBLE
        setFloatVideoViewVisible(true)
    }

    /**
     * Returns the first page that implements TradeOperateProvider, or null when there are no
     * pages.
     */
    fun getTradeOperateProvider(): TradeOperateProvider? {
        if (mNestedContainerManager?.getPagerManager()?.getPageList()?.isNotEmpty() == true) {
            for (page in mNestedContainerManager?.getPagerManager()!!.getPageList()) {
                if (page is TradeOperateProvider) {
                    return page
                }
            }
        }
        return null
    }

    /**
     * Only the first MainPage is searched, even if it returns null.
     */
    override fun findAdditionalComponent(componentName: String?): View? {
        if (mNestedContainerManager?.getPagerManager()?.getPageList()?.isNotEmpty() == true) {
            for (page in mNestedContainerManager?.getPagerManager()!!.getPageList()) {
                if (page is MainPage) {
                    return page.findAdditionalComponent(componentName)
                }
            }
        }
        return null
    }

    /**
     * Tab listener that maps tab positions to the keys of the given nav items. userClickFlag is
     * set when tab 0 opens the scene pop window; the following select or reselect of tab 0
     * consumes it.
     */
    private inner class ODPagerSelectedListener(private val mNavs: List<DXTopBarModel.TopNavItem>) : ODTabLayout.TabSelectedListener() {
        override fun onTabSelected(tab: Tab) {
            val index = tab.position

            //首次进入进入tab时有需求特殊处理
            if (index == 0 && userClickFlag) {
                // Selecting tab 0 right after opening the pop window only clears the flag, and the
                // pager updates are skipped.
                userClickFlag = false
            } else if (index < mNavs.size) {
                //点击tab
                val switchTo = mNavs[index].tabKey
                mSelectedTabKey = switchTo
                updateUiWhenPagerChange(switchTo!!)
                postEventWhenPagerChange(switchTo)
                dataTrackWhenPagerChange(switchTo, userClickFlag)
            }
            if (OfferDetailFlowActivity.is_24V1) {
                if (mTabLayout != null) {
                    // In 24V1 mode the tab text style follows selection.
                    mTabLayout?.updateTabTextView(tab, true)
                }
            }
        }

        override fun onTabUnselected(tab: Tab) {
            super.onTabUnselected(tab)
            if (OfferDetailFlowActivity.is_24V1) {
                if (mTabLayout != null) {
                    mTabLayout?.updateTabTextView(tab, false)
                }
            }
        }

        override fun onTabReselected(tab: Tab) {
            val index = tab.position

            //首次进入进入tab时有需求特殊处理
            if (index == 0 && userClickFlag) {
                userClickFlag = false
                //已经在当前tab，点击tab,发送events
                val switchTo = mNavs[index].tabKey
                mSelectedTabKey = switchTo
                updateUiWhenPagerChange(switchTo!!)
                postEventWhenPagerChange(switchTo)
                dataTrackWhenPagerChange(switchTo, userClickFlag)
            }
        }

        /**
         * Stops ongoing scrolling first. Tab 0 with a scene pop opens the window over the cover
         * area; otherwise tab 0 reselects the main page, tab 2 starts the feed list load, and the
         * container scrolls to that child.
         */
        override fun onTabClicked(tab: Tab) {
            //当点击时，恢复滑动状态
            mNestedContainer?.stopScroll()
            if (tab.position == 0 && hasPop) {
                userClickFlag = true
                showPopWin(mCoverArea)
            } else {
                if (tab.position == 0) {
                    mainPageSelected()
                } else if (tab.position == 2) {
                    mNestedContainerManager?.startLoadFeedList()
                }
                mNestedContainer?.gotoChild(tab.position)
            }
        }
    }

    /**
     * Back handling in priority order: the AI manager may consume it, then a visible PopUpView is
     * closed, then the comment fragment is hidden. Otherwise a backUrl from the navigation URL is
     * opened and the activity finishes.
     */
    fun onBackPressed() {
        val activity = this@OfferDetailFragmentV2.activity
        if(activity!=null){

            var popUpView: PopUpView? = null
            // The popup is found on the decor view by its class used as the tag.
            var tag = activity.window.decorView.findViewWithTag<View>(PopUpView::class.java)
            if (tag is PopUpView){
                popUpView = tag
            }
            if(AIManager?.consumeBackPress() == true){
                return
            }
            if(popUpView!=null && popUpView.visibility == View.VISIBLE) {
                popUpView.unShow()
                return
            }
            if(mCommentActionHandler?.isShown() == true) {
                hideCommentFragment()
                return
            }
            if(!TextUtils.isEmpty(mNavUrlQueryParams?.get("backUrl"))) {
                val backUrl = mNavUrlQueryParams!!["backUrl"]
                Navn.from().to(Uri.parse(backUrl))
            }

            // Runs even after navigating to backUrl.
            activity.finish()
        }

    }

    /**
     * Arguments for a background page tracking call, filled only when tempModel exists; otherwise
     * the map is empty.
     */
    fun getBgPageUtArgs(): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (mOfferDetailData != null) {
            if (mOfferDetailData!!.tempModel != null) {
                params["sellerUserId"] = mOfferDetailData!!.tempModel.sellerUserId
                params["price"] = mOfferDetailData!!.tempModel.price
                params["offerId"] = mOfferDetailData!!.tempModel.offerId
                params["postCategoryId"] = mOfferDetailData!!.tempModel.postCategoryId
                params["pageName"] = "Page_OfferDetail"
                params["spm-cnt"] = "a262eq.8239380.0.0"
            }
        }
        return params
    }
}
