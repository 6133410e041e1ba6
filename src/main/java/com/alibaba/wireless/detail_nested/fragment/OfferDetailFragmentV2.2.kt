package com.alibaba.wireless.detail_nested.fragment

import android.net.Uri
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventService
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bottomfloat.BottomFloatContainer
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.titlebar.hotwords.HotWordsHolder
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_flow.biz.CommentActionHandler
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService
import com.alibaba.wireless.detail_flow.biz.ShopNewBubbleService
import com.alibaba.wireless.detail_flow.widge.ODLoadingViewCompat
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.guess.GuessRefreshByODEvent
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.widget.title.ODSearchNavigator
import com.taobao.tao.util.SystemBarDecorator
import com.taobao.uikit.feature.features.CommonAssembleFeature
import com.taobao.uikit.feature.view.TCommonAssembleLayout
import de.greenrobot.event.EventBus

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener,
    IPagerRenderListener, IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider,
    IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {

    private lateinit var mRootView: View

    private var mOfferId: String? = null
    private var mOfferDetailData: DXOfferDetailData? = null

    private var mNestedContainer: ODNestedScrollLayout? = null
    internal var mNestedContainerManager: ODNestedScrollLayoutManager? = null

    private var mCommentActionHandler: CommentActionHandler? = null
    private var mTabLayout: ODTabLayout? = null
    private var mInsetHeaderLayout: FrameLayout? = null
    private var mHeaderViewBg: View? = null

    private val mBus: EventBus = EventBus()

    private var mLoadingImg: ODLoadingViewCompat? = null
    private var mOdTitleBar: ODTitleBarView? = null
    private var mCoverArea: View? = null

    private var mBottomBarContainer: FrameLayout? = null
    private var mBottomFloatContainer: BottomFloatContainer? = null

    private var mAssembleLayout: TCommonAssembleLayout? = null
    private var mFloatContainer: ViewGroup? = null

    private var mRecommendLayout: FrameLayout? = null

    private var mBackToTopView: View? = null //返回顶部按钮
    private var mShopOrder: ImageView? = null //代发入口按钮
    private var mFootprintView: View? = null //我的足迹

    private var wtODDataManager: WTODDataManager? = null

    private var mNavBarAnimUtil: NavBarAnimUtil? = null
    private var scrollDy = 0

    internal var mTitleAnimProcessor: TitleAnimProcessor? = null
    //详情页搜索框，顶部navigation和搜索二合一了
    private var mSearchNavigator: ODSearchNavigator? = null
    internal var mLiveFloatWindow: ViewGroup? = null
    private var mHotWordsHolder: HotWordsHolder? = null

    private var mShopNewBubbleService: ShopNewBubbleService? = null
    private var mShareWithGiftPopService: ShareWithGiftPopService? = null

    private fun initEventBus() {
        EventBus.getDefault().register(this)
        mBus.register(this)
        // The safe cast leaves the feature null if it is absent or of another type, and then the
        // private bus is not attached.
        val assembleFeature: CommonAssembleFeature? = mAssembleLayout?.findFeature(CommonAssembleFeature::class.java) as? CommonAssembleFeature
        assembleFeature?.setEventBus(mBus)
        WVEventService.getInstance().addEventListener(this)

        // Posted after registration with the current mOfferId, which may still be null.
        sendRefreshGuessEvent()
    }

    private fun sendRefreshGuessEvent() {
        val params = JSONObject()
        params["offerId"] = mOfferId
        params["spm-cnt"] = "a262eq.8239380.0.0"

        EventBus.getDefault().post(GuessRefreshByODEvent(params))
    }

    // 调整 Nested 容器的高度，以适配沉浸式头部
    private fun initNestedContainerLayoutParams() {
        mNestedContainer = findViewById(R.id.main_view_container)

        // The container is made taller than the screen by the status bar height so it can extend
        // under the immersive header. For example, a 2340 px screen with an 80 px status bar gives
        // 2420 px.
        val viewHeight = DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight()
        val nsLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight)
        mNestedContainer?.run {
            layoutParams = nsLayoutParams
            visibility = View.VISIBLE
            // The listener gets a section index. Index 1 also starts loading the feed list, and
            // the tab layout follows the index either way.
            scrollListener = {
                if (it == 1) {
                    mNestedContainerManager?.startLoadFeedList()
                }
                mTabLayout?.selectTab(it)
            }
        }

        // This throws if the fragment has no context. It must come after mNestedContainer is
        // assigned, because the next line binds that view.
        mNestedContainerManager = ODNestedScrollLayoutManager(context!!)
        mNestedContainerManager?.bindNestedScrollLayout(mNestedContainer)
    }

    private fun initView() {

        mAssembleLayout = findViewById(R.id.loading_assemble_layout)
        mLoadingImg = findViewById(R.id.loading_view)
        mLoadingImg?.bindData(mOfferId)

        //Nested 容器的LayoutParams
        initNestedContainerLayoutParams()

        // 顶部需要加上statusBarHeight
        mInsetHeaderLayout = findViewById(R.id.od_header_view_tb_fl)
        mInsetHeaderLayout?.run {
            // The top padding pushes header content below the status bar, which the taller
            // container now overlaps.
            setPadding(0, SystemBarDecorator.getStatusBarHeight(this@OfferDetailFragmentV2.context), 0, 0)
        }

        //评论模块
        val commentContainer = findViewById<FrameLayout>(R.id.comment_fragment_container)
        // The comment handler is only created when both views exist. Otherwise it stays null.
        if (commentContainer != null && mInsetHeaderLayout != null) {
            mCommentActionHandler = CommentActionHandler(childFragmentManager, commentContainer, mInsetHeaderLayout!!.id)
        }

        mFloatContainer = findViewById(R.id.float_container)
        mRecommendLayout = findViewById(R.id.recommend_container)

        mHeaderViewBg = findViewById(R.id.od_header_view_bg)
        mCoverArea = findViewById(R.id.ww_title_bar)

        // The title bar and tab layout must exist before TitleAnimProcessor and NavBarAnimUtil are
        // built. Those read mTabLayout, mInsetHeaderLayout and mHeaderViewBg at construction.
        initTitleBar()
        initTabLayout()

        initNavBarAnimUtil()
        mTitleAnimProcessor = TitleAnimProcessor(mTabLayout)
        mBottomBarContainer = findViewById(R.id.bottom_bar_container)
        mBottomFloatContainer = findViewById(R.id.bottom_float_container)
        mBackToTopView = findViewById(R.id.back_to_top_button)

        // These !! calls throw if the layout lacks the view.
        mBackToTopView!!.visibility = View.GONE
        mBackToTopView!!.setOnClickListener { v: View ->
            backToTop(true)
            DetailUTHelper.commitClickEvent("a262eq.8239380.to_top.0", "a262eq.8239380.to_top.0", v.context)
            DetailUTHelper.commitClickEvent(activity, "detail_back_to_up")
        }

        mShopOrder = findViewById(R.id.consign_offer_button)
        mShopOrder!!.visibility = View.GONE
        mShopOrder!!.setOnClickListener({
            // The consign list URL from the temp model wins. The layout protocol's
            // globalData.newOD24V1Info.distributeUrl is only the fallback when it is empty.
            var distributeUrl = mOfferDetailData?.getTempModel()?.consignListUrl
            if (TextUtils.isEmpty(distributeUrl)) {
                distributeUrl = mOfferDetailData?.layoutProtocolObject?.getJSONObject("globalData")?.getJSONObject("newOD24V1Info")?.getString("distributeUrl")
            }

            // With an empty sid the user is sent to login and no navigation or click event
            // happens. When logged in, the click is tracked even if no URL was found.
            if (TextUtils.isEmpty(LoginStorage.getInstance().sid)) {
                AliMemberHelper.getService().login(true)
            } else {
                if (!TextUtils.isEmpty(distributeUrl)) {
                    Navn.from().to(Uri.parse(distributeUrl))
                }
                DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_CONSIGNOFFER")
            }
        })

        mFootprintView = findViewById(R.id.foot_print_button)
        // INVISIBLE keeps the view's layout space, unlike the GONE used for the buttons above.
        mFootprintView!!.visibility = View.INVISIBLE
        mFootprintView!!.setOnClickListener {
            Navn.from().to(Uri.parse("http://mytrace.m.shop.example/home.html"))
            DetailUTHelper.commitClickEvent(activity, "OFFERDETAIL_FOOTPRINT")
        }

        val shopBubbleStub = findViewById<ViewStub>(R.id.shop_new_float_bubble_stub)
        if (shopBubbleStub != null) {
            mShopNewBubbleService = ShopNewBubbleService(shopBubbleStub).also { service ->
                // 订阅气泡显示状态变化，当气泡显示时隐藏 BottomFloatContainer
                service.setOnVisibilityChange { isVisible ->
                    if (isVisible) {
                        mBottomFloatContainer?.hide()
                    }
                }
            }
        }
        val askGiftPopStub = findViewById<ViewStub>(R.id.share_with_gift_popup_stub)
        if (askGiftPopStub != null) {
            mShareWithGiftPopService = ShareWithGiftPopService(askGiftPopStub)
        }

        mSearchNavigator = findViewById(R.id.od_header_search)
        mHotWordsHolder = HotWordsHolder(mSearchNavigator)
        mHotWordsHolder!!.sendHotWordRequest(mOfferId)

        mLiveFloatWindow = findViewById(R.id.live_float_window)

        // The float price view is only processed for a non-null manager that reports the new WTOD
        // mode.
        if (wtODDataManager != null) {
            if (wtODDataManager!!.isNewWTOD(activity)) {
                val priceView = findViewById<ImageView>(R.id.get_bottom_price_area)
                wtODDataManager?.processFloatView(priceView)
            }
        }
    }

    private fun initNavBarAnimUtil() {
        // Built once. Repeated calls keep the existing instance and its accumulated scroll total.
        if (mNavBarAnimUtil == null) {
            mNavBarAnimUtil = object : NavBarAnimUtil() {
                override fun onScroll(dy: Int) {
                    super.onScroll(dy)
                    // The total grows by the absolute value of every scroll step, so movement in
                    // either direction counts. For example, 15 px down then 10 px up gives 25,
                    // which passes 20 and closes the share menu. This override only adds to the
                    // total, so every later scroll closes the menu again.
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

}
