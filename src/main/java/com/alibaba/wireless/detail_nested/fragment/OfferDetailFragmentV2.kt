package com.alibaba.wireless.detail_nested.fragment

import android.os.Bundle
import android.taobao.windvane.service.WVEventListener
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.api.taolive.IFloatVideoManager
import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl
import com.alibaba.wireless.api.taolive.sdk.IVideoEventListener
import com.alibaba.wireless.componentservice.VRouter
import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail.widget.ODTabPopWin
import com.alibaba.wireless.detail_dx.anim.NavBarAnimUtil
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.anim.TitleAnimProcessor
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bottomfloat.BottomFloatContainer
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.fav.FavBOV2
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.pop.odfootview.OdFootDropDownView
import com.alibaba.wireless.detail_dx.titlebar.hotwords.HotWordsHolder
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.detail_flow.biz.CommentActionHandler
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService
import com.alibaba.wireless.detail_flow.biz.ShopNewBubbleService
import com.alibaba.wireless.detail_flow.viewmodel.OfferDetailViewModel
import com.alibaba.wireless.detail_flow.widge.ODLoadingViewCompat
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODBarrageManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.init.idle.IdleFrameCallback
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.widget.layout.MenuInfo
import com.alibaba.wireless.widget.title.ODSearchNavigator
import com.taobao.uikit.feature.view.TCommonAssembleLayout
import de.greenrobot.event.EventBus
import java.net.URLEncoder

/**
 * 商品详情页 Fragment
 */
class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener, IPagerRenderListener,
        IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider, IOfferDetailInfoProvider,
        ICommentActionHandler, FavBoProvider {

    private lateinit var mRootView:View
    private var barrageManager: ODBarrageManager? = null

    private var mOdTitleBar: ODTitleBarView? = null
    private var mSearchNavigator: ODSearchNavigator? = null
    private var mTabLayout: ODTabLayout? = null
    private var mAssembleLayout: TCommonAssembleLayout? = null
    private var mBottomFloatContainer: BottomFloatContainer? = null
    private var mInsetHeaderLayout: FrameLayout? = null
    private var mRecommendLayout: FrameLayout? = null
    private var mNestedContainer: ODNestedScrollLayout? = null
    private var mBottomBarContainer:FrameLayout?=null
    private var mBackToTopView: View? = null
    private var AIManager: ODAIManager? = null
    private var mShareWithGiftPopService: ShareWithGiftPopService? = null
    /**
     * Set only when the URL is non-blank. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNavigationParams: Map<String, String>
    private var mNavUrlQueryParams: Map<String, String>? = null
    private var mTabPopWin: ODTabPopWin? = null


    private var mSearchKeyword: String? = null
    var blockRender: Boolean = false
    private var alreadyIssueCoupon: Boolean = false
    private var mNetworkDataLoaded: Boolean = false
    private var onlyRefreshDelivery: Boolean = false
    internal var mNestedContainerManager: ODNestedScrollLayoutManager? = null
    private var relAIClose: RelativeLayout? = null
    private var scrollDy: Int = 0

    private var mBizSrc: String? = null
    private var mShopOrder: ImageView? = null

    private var mOfferId: String? = null
    private var menusForNormal: ArrayList<ODMenuInfo>? = null
    private var menusForTrans: ArrayList<ODMenuInfo>? = null
    private var moreMenus: ArrayList<MenuInfo>? = null

    var DEFAULT_FLOAT_VIDEO_WIDTH = 111

    var MAX_FLOAT_VIDEO_HEIGHT = 148

    internal var mLiveFloatWindow: ViewGroup? = null
    private var initFloatVideo = false
    private var mFloatContainer: ViewGroup? = null
    private var wtODDataManager: WTODDataManager? = null
    private var mLoadingImg: ODLoadingViewCompat? = null
    private var hasPop = false
    private var idleCallBack: IdleFrameCallback? = null
    private var mFootprintView: View? = null
    private var mCoverArea: View? = null
    private var mFootprintDropDownView: OdFootDropDownView? = null
    private var mShareMenuExposed = false
    private var mGraphicDetailExposed = false
    private var mViewModel: OfferDetailViewModel? = null

    internal var mTitleAnimProcessor: TitleAnimProcessor? = null
    internal var hasFloatVideo = false;

    /**
     * 标签页
     */
    private var mTab: String? = null

    /**
     * 页面埋点名
     */
    override fun getPageName(): String {
        return "OfferDetail"
    }

    /**
     * 老 pageId
     */
    val oldPageId = "2505791"

    private val mBus = EventBus()

    private var mSelectedTabKey: String? = null
    private var mLastSelectedTabKey = "product"
    private var mCountRefreshTimes: Int = 0

    /**
     * Insertion order follows the order of mNavigationParams.
     */
    private val mUrlParamsForRequest: MutableMap<String, String> = LinkedHashMap()


    private var mCommentActionHandler: CommentActionHandler? = null

    /**
     * 导航的URL，设置时同步解析其参数
     */
    private var mUrlFromIntent: String? = null
        set(value) {
            // mNavUrlQueryParams is kept in step with every assignment; a null or blank URL is
            // passed to getQueryMap as is.
            field = value
            mNavUrlQueryParams = ODUrlUtils.getQueryMap(value)
        }

    private var mHasAddCartPopNoticed = false
    private var mScene: String? = null
    private var mSceneFrom: String? = null
    private var mNavBarMode = ""

    private val mNavBarType = "big-image"
    private var mHeaderViewBg: View? = null
    private var mHotWordsHolder: HotWordsHolder? = null
    private var mNavBarAnimUtil: NavBarAnimUtil? = null
    private val sceneList: ArrayList<String> = ArrayList()

    /**
     * 只初始化一次悬浮视频窗口
     */
    private val videoTask = Runnable {
        // Later runs return here, so the float window is created only once per fragment.
        if (initFloatVideo) {
            return@Runnable
        }
        // The flag is set before the router lookup, so the task runs at most once even when no
        // router, manager or control is available.
        initFloatVideo = true
        val params: MutableMap<String, String> = HashMap(2)
        params["offerId"] = mOfferId ?: ""
        params["scene"] = "OD"
        val router = VRouter.instance()
        if (router != null) {
            val manager = router.service(IFloatVideoManager::class.java)
            if (manager != null) {
                // A null control means no video events are received, so hasFloatVideo stays false.
                val control: IFloatVideoControl? = manager.createFloatView(activity, mLiveFloatWindow, params)
                control?.setVideoEvent(object : IVideoEventListener {
                    override fun onVideoStart() {
                        hasFloatVideo = true
                    }

                    // Closing the video also hides the float window.
                    override fun onVideoClose() {
                        hasFloatVideo = false
                        mLiveFloatWindow?.visibility = View.GONE
                    }
                })
            }
        }
    }

    private var mShopNewBubbleService: ShopNewBubbleService? = null
    private var mTabIndex: Int = 0
    private var mSk: String? = null
    private var mFavBOV2: FavBOV2? = null
    private var mOfferDetailData: DXOfferDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A false result finishes the host activity, covering both missing arguments and a missing
        // offerId.
        if (!handleBundle()) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                fragmentActivity.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val s = System.currentTimeMillis()
        mRootView = inflater.inflate(R.layout.od_up_down_frame_container, container, false)
        initViewModel()
        sendBroadcast()
        initView()
        initEventBus()
        // The reported time covers inflation plus view model, broadcast, view and event bus setup,
        // in milliseconds.
        val inflateT = System.currentTimeMillis() - s
        ODPerformanceMonitor.getInstance().sendPerformance("fragment_create_cost",inflateT)
        return mRootView
    }

    private fun handleBundle(): Boolean {
        // Without arguments nothing is parsed and the activity is finished here as well as in
        // onCreate.
        if (arguments == null) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                fragmentActivity.finish()
            }
            return false
        }

        val bundle = arguments!!
        mSearchKeyword = bundle.getString("se_keyword")

        mOfferId = bundle.getString("offerId")

        // 详情URL
        mUrlFromIntent = bundle.getString("URL")

        // Created from the current activity, which may be null if the fragment is detached.
        wtODDataManager = WTODDataManager(activity)

        mSk = bundle.getString("sk")

        // An sk value containing the literal "${" is dropped and treated as absent.
        if (!mSk.isNullOrBlank() && mSk!!.contains("\${")) {
            mSk = null
        }

        // 标签页
        mTab = bundle.getString("tab")

        // 业务透传
        mBizSrc = bundle.getString("busisrc")

        // This runs before offerId is validated, so it also runs with a null or empty offerId.
        ODServiceLocator.getInstance().commissionService.execute(activity, mOfferId, mBizSrc)

        // 解析URL中的参数
        if (!mUrlFromIntent.isNullOrBlank()) {
            // initNavigationParams must run first, because both following calls read
            // mNavigationParams.
            initNavigationParams(mUrlFromIntent!!)
            initUTEntryArgs(mUrlFromIntent!!)
            initUrlParamForRequest(mUrlFromIntent!!)
        }
        try {
            // An empty offerId becomes -1. A non-numeric one throws, the exception is swallowed,
            // and mFavBOV2 stays null.
            val offerId = if (TextUtils.isEmpty(mOfferId)) -1L else java.lang.Long.parseLong(mOfferId)
            mFavBOV2 = FavBOV2(offerId)
        } catch (e: Exception) {
        }

        return checkDataValid(bundle)
    }

    /**
     * UTEntry埋点字段提取
     */
    private fun initUTEntryArgs(navUrl: String) {
        val utEntryArgs = LinkedHashMap<String, String>()
        for ((key, value) in mNavigationParams) {
            if (key.startsWith("_p_utentry_")) {
                // The regex replace removes every occurrence of the prefix, not just the leading
                // one. For example, "_p_utentry_spm" becomes "spm".
                utEntryArgs[key.replace("_p_utentry_".toRegex(), "")] = value
            }
        }
        if (!utEntryArgs.isEmpty() && !TextUtils.isEmpty(JSON.toJSONString(utEntryArgs))) {
            try {
                // The map is serialized to JSON and then URL-encoded as UTF-8 before being stored
                // as a page property.
                DataTrack.getInstance().updatePageProperty(activity, "utEntryArgs", URLEncoder.encode(JSON.toJSONString(utEntryArgs), "UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initNavigationParams(navUrl: String) {
        mNavigationParams = ODUrlUtils.getQueryMap(navUrl)
    }

    private fun initUrlParamForRequest(navUrl: String) {
        val config: JSONObject = Config.getUrlParamParsingConfig()
        // getIntValue yields 0 when the key is absent, so without that setting any non-empty URL
        // counts as too long.
        val urlMaxLength = config.getIntValue("urlMaxLength")
        val paramKeys: JSONArray? = config.getJSONArray("paramKeys")

        /*
         * url的长度超过阀值且配置了参数列表时不透传任何参数，
         * 否则只透传配置列表中的参数
         */

        if (navUrl.length <= urlMaxLength || paramKeys == null || paramKeys.isEmpty()) {
            for ((key, value) in mNavigationParams) {
                if (paramKeys != null && paramKeys.contains(key)) {
                    mUrlParamsForRequest[key] = value
                }
            }
        }
    }

    private fun checkDataValid(bundle: Bundle?): Boolean {
        var offerIdValid = !TextUtils.isEmpty(mOfferId)
        // offerId 为空时再从 bundle 中读取一次
        if (!offerIdValid) {
            if (bundle != null) {
                mOfferId = bundle.getString("offerId")
                offerIdValid = !TextUtils.isEmpty(mOfferId)
            }
        }
        // An invalid offerId shows a toast and logs an error; the false return makes onCreate
        // finish the activity.
        if (!offerIdValid) {
            com.alibaba.wireless.util.ToastUtil.showToast("商品数据异常")
            com.alibaba.wireless.core.util.Log.e("onCreate", "offerId 缺失")
        }
        return offerIdValid
    }
}
