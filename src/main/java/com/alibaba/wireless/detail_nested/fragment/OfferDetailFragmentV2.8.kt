package com.alibaba.wireless.detail_nested.fragment

import android.content.Context
import android.graphics.Point
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.api.taolive.IFloatVideoManager
import com.alibaba.wireless.api.taolive.sdk.IFloatVideoControl
import com.alibaba.wireless.componentservice.VRouter
import com.alibaba.wireless.detail.core.BaseDataTrackFragment
import com.alibaba.wireless.detail.core.IOfferDetailStatusView
import com.alibaba.wireless.detail.event.ExpandDetailEvent
import com.alibaba.wireless.detail.event.OfferDetailChangePagerEvent
import com.alibaba.wireless.detail.event.OfferDetailPageRefreshEvent
import com.alibaba.wireless.detail.view.ODTabLayout
import com.alibaba.wireless.detail_dx.anim.NavStatusListener
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice
import com.alibaba.wireless.detail_dx.bizservice.IShowSaleOutService
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator
import com.alibaba.wireless.detail_dx.bizserviceimp.ShowSaleOutServiceImp
import com.alibaba.wireless.detail_dx.bottombar.item.WTODPhoneCallOperateItem
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout
import com.alibaba.wireless.detail_dx.dxui.comment.ICommentActionHandler
import com.alibaba.wireless.detail_dx.event.DXOfferRefreshEvent
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent
import com.alibaba.wireless.detail_dx.event.FavClickEvent
import com.alibaba.wireless.detail_dx.event.PopIconActionEvent
import com.alibaba.wireless.detail_dx.fav.FavBoProvider
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener
import com.alibaba.wireless.detail_dx.pop.saleout.SaleOutRecBottomPopView
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_dx.util.ODViewUtil
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent
import com.alibaba.wireless.detail_nested.Event.FloatCoverEvent
import com.alibaba.wireless.detail_nested.Event.MainVideoDismissEvent
import com.alibaba.wireless.detail_nested.Event.WTODPhoneCallEvent
import com.alibaba.wireless.detail_nested.manager.ODAIManager
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager
import com.alibaba.wireless.detail_nested.manager.WTODDataManager
import com.alibaba.wireless.detail_nested.page.BasePage
import com.alibaba.wireless.detail_nested.page.MainPage
import com.alibaba.wireless.detail_nested.page.PageManager
import com.alibaba.wireless.detail_nested.view.ODNestedScrollLayout
import com.alibaba.wireless.dpl.component.tab.biz.TabView
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.sku.CommonSkuService
import com.alibaba.wireless.util.CallbackManager
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.IGlobalCallback
import com.alibaba.wireless.video.player.AliVideoView
import com.taobao.application.common.ApmManager
import com.taobao.uikit.feature.event.CommonAssembleEvent

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlin.math.min

class OfferDetailFragmentV2 : BaseDataTrackFragment(), NavStatusListener, IPagerRenderListener,
    IOfferDetailStatusView, WVEventListener, IAddCartPopNotice.NoticeStateProvider,
    IOfferDetailInfoProvider, ICommentActionHandler, FavBoProvider {

    /**
     * This is the shared default bus, so each handler filters by offer id, context or activity to
     * act only for this page.
     */
    private val mBus: EventBus = EventBus.getDefault()

    private var mCountRefreshTimes = 0

    /**
     * 导航链接上传递过来的参数
     */
    private var mNavUrlQueryParams: Map<String, String>? = null

    private var mSelectedTabKey: String? = null

    private val mUrlParamsForRequest: MutableMap<String, String> = HashMap()

    private var mOfferId: String? = null;

    var mNestedContainerManager: ODNestedScrollLayoutManager? = null

    var hasFloatVideo = false

    private var wtODDataManager: WTODDataManager? = null

    private var mOdTitleBar: ODTitleBarView? = null
    private var mTabLayout: ODTabLayout? = null

    private var AIManager: ODAIManager? = null
    private var mBackToTopView: View? = null
    private var mFloatContainer: ViewGroup? = null
    private var mFootprintView: View? = null
    private var mInsetHeaderLayout: FrameLayout? = null
    private var mNestedContainer: ODNestedScrollLayout? = null
    private var mOfferDetailData: DXOfferDetailData? = null
    private var mRecommendLayout: FrameLayout? = null
    private lateinit var mRootView: View

    /**
     * Float video sizes are in dp. The width is fixed, and the height is capped by
     * MAX_FLOAT_VIDEO_HEIGHT.
     */
    private var DEFAULT_FLOAT_VIDEO_WIDTH = 111
    private var MAX_FLOAT_VIDEO_HEIGHT = 148

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: WTODPhoneCallEvent) {
        if (wtODDataManager == null && context == null && offerDetailData == null && !wtODDataManager!!.isNewWTOD(
                activity
            )
            && TextUtils.isEmpty(offerId) && offerId != event.offerId
        ) {
            return
        }
        WTODPhoneCallOperateItem.callPhone(context!!, offerDetailData!!)
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ExpandDetailEvent) {
        if (event.offerId.equals(mOfferId) && activity == event.context) {
            if (mNestedContainer != null) {
                mNestedContainer?.expandDetail()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDXOfferSceneChangeEvent(event: DXOfferSceneChangeEvent) {
        // The scene event carries the offer id, which is compared with the data's business key.
        if (event.getOfferId() == mOfferDetailData?.getBusinessKey()) {
            if (mFloatContainer != null) {
                // Floating views from the old scene are cleared before the scene changes.
                mFloatContainer?.removeAllViews()
            }
            changeScene(event.getNextScene(), event.getCurScene())
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDXOfferRefreshEvent(event: DXOfferRefreshEvent) {
        if (event.getOfferId() == mOfferId) {
            // The counter only ever goes up, so this instance reloads once for
            // DXOfferRefreshEvent. Any later refresh event for the same offer is ignored.
            if (mCountRefreshTimes < 1) {
                mCountRefreshTimes++
                if (mFloatContainer != null) {
                    mFloatContainer?.removeAllViews()
                }
                reloadData()
            }
        }
    }


    @Subscribe
    fun onFavClickEvent(event: FavClickEvent) {
        val saleOutServiceImp: IShowSaleOutService? =
            ODServiceLocator.getInstance().get(ShowSaleOutServiceImp::class.java)

        // In the sale-out case, the favorite list goes to the sale-out pop view rather than the
        // recommend layout.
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

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onPopIconActionEvent(event: PopIconActionEvent) {
        // Pop icon events are ignored while the "product" tab is selected.
        if ("product" == mSelectedTabKey) {
            return
        }
        // The action key carries a fragment's hashCode, so only the instance the event is
        // addressed to changes its icons.
        if (this.hashCode().toString() == event.getActionKey()) {
            val showFlag = event.getActionType() == 1;
            mBackToTopView?.setVisibility(if (showFlag) View.VISIBLE else View.GONE)
            // The footprint view is shown only when the icons are shown and the AI view is not
            // showing. Otherwise it is hidden.
            mFootprintView?.setVisibility(if (showFlag) if ((if (AIManager == null) false else AIManager!!.isAIShow)) View.GONE else View.VISIBLE else View.GONE)
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onCommonAssembleEvent(event: CommonAssembleEvent) {
        if (event.getAction() == CommonAssembleEvent.Action.RETRY) {
            reloadData()
            // LOADING is posted after the reload starts so listeners show the loading state.
            mBus.post(CommonAssembleEvent(CommonAssembleEvent.Action.LOADING))
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onOpenSkuEvent(event: OpenSkuEvent) {
        val ctx = event.getContext();
        // The SKU panel opens only for the flow activity that hosts this fragment.
        if (ctx is OfferDetailFlowActivity && ctx == activity) {
            CommonSkuService.Builder()
                .with(ctx)
                .forOfferId(offerId)
                .withAddCartCallback(tradeOperateProvider?.addCartCallBack)
                .withOrderCallback(tradeOperateProvider?.orderCallBack)
                .withJsonData(PageDataCache.getInstance().getOfferJson(getOfferId()))
                .withActionBtnType("custom")
                .withScene(offerDetailData!!.tempModel.selectedScene)
                .withGlobalData(offerDetailData!!.getGlobalData())
                .withEntry(event.getEntry())
                .build().open()
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onOfferDetailChangePagerEvent(event: OfferDetailChangePagerEvent) {
        if (mTabLayout != null && event.getContext() == context) {
            val tabCount: Int = mTabLayout!!.getTabCount()
            val target: Int = event.getTarget()
            // Targets outside 0 until tabCount are ignored.
            if (target >= 0 && target < tabCount) {
                val tabView: TabView? = mTabLayout!!.getTabView(event.getTarget())
                if (tabView != null) {
                    tabView.performClick()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onPageRefresh(event: OfferDetailPageRefreshEvent) {
        val offerContext: Context? = event.context
        if (getContext() == offerContext) {
            reloadData()
        }
    }

    override fun onEvent(id: Int, context: WVEventContext?, vararg obj: Any?): WVEventResult {
        // Only event id 3005 is handled. Every other id, and an unknown "event" value, returns
        // false.
        if (id == 3005) {
            if (obj.isNotEmpty() && obj[0] != null) {
                // The first argument is expected to be a JSON string with an "event" name and a
                // "param" object.
                val jsonObject = JSON.parseObject(obj[0].toString())
                when (jsonObject.getString("event")) {
                    "receiveAddress" -> {
                        val eventParam = jsonObject.getJSONObject("param")
                        val addressCode = eventParam.getString("addressCode")
                        val addressCodeText = eventParam.getString("addressCodeText")
                        val countryCode = eventParam.getString("countryCode")
                        val receiveAddressId = eventParam.getString("id")
                        val refreshPage = eventParam.getBoolean("refreshPage")

                        // Address parameters are stored only when both the code and the text are
                        // non-empty. The id and the country code are optional extras. A missing or
                        // false refreshPage only updates the delivery component instead of
                        // reloading the whole page.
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

                            if (refreshPage == true) {
                                reloadData()
                            } else {
                                updateDeliveryComponent()
                            }
                        }

                        // This runs whether or not the address was stored. The callback is cleared
                        // after one call, so it fires at most once per registration.
                        val callback: IGlobalCallback? = CallbackManager.getInstance()
                            .getCallback("cbu_sku_selectAddress")
                        if (callback != null) {
                            callback?.executeCallback(eventParam)
                            CallbackManager.getInstance().addCallback("cbu_sku_selectAddress", null)
                        }
                    }

                    "reloadDetailPage" -> {
                        reloadData()
                        // Only this branch reports the event as handled. "receiveAddress" falls
                        // through to false.
                        return WVEventResult(true)
                    }

                }
            }
        }

        return WVEventResult(false)
    }

    /**
     * This is an identity check against the top activity. It is false while detached.
     */
    private fun isTopActivity(): Boolean {
        return activity != null && activity === ApmManager.getTopActivity()
    }

    @Subscribe()
    fun onEvent(event: MainVideoDismissEvent) {
        val curIndex = event.curIndex
        val aliVideoView: AliVideoView? = event.aliVideoView
        // The bus is app-wide, so only the fragment in the top activity builds the floating video.
        // A null video view is ignored.
        if (!isTopActivity() || aliVideoView == null) {
            return
        }
        // When a float video already exists, a playing video is paused instead of a second float
        // being built.
        if (hasFloatVideo && aliVideoView.isPlaying) {
            aliVideoView.pause()
            return
        }
        val firstItem = event.bannerItem
        var videoRatio = 0f
        // A zero width or height leaves the ratio at 0, which getSizeByScale turns into the
        // default square.
        if (firstItem!!.width != 0 && firstItem.height != 0) {
            videoRatio = firstItem.width.toFloat() / firstItem.height.toFloat()
        }
        val sizeByScale = getSizeByScale(videoRatio)
        val w = sizeByScale.x.toFloat()
        val h = sizeByScale.y.toFloat()
        // The float is placed below the title bar and the inset header, plus a 30dp gap.
        val topMargin: Int = mOdTitleBar!!.getHeight() + mInsetHeaderLayout!!.getHeight() + DisplayUtil.dipToPixel(
            30f
        )
        var viewRoot: RoundFrameLayout? = null
        val viewRootTmp = mRootView.findViewById<View>(R.id.float_video)
        if (viewRootTmp != null && viewRootTmp is RoundFrameLayout) {
            viewRoot = viewRootTmp
        }
        // The sizes from getSizeByScale are in dp and are converted to pixels here.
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
        viewRoot?.setVisibility(View.VISIBLE)
        if (viewRoot != null) {
            // Index 0 puts the video behind any existing children of the rounded container.
            viewRoot.addView(videoView, 0)
        }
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
        // Closing pauses and hides the float but leaves the video view attached to it.
        closeUre?.setOnClickListener(View.OnClickListener {
            aliVideoView.pause()
            viewRoot?.setVisibility(View.GONE)
        })
    }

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
     * Width is fixed and height follows the aspect ratio, capped at MAX_FLOAT_VIDEO_HEIGHT. A
     * ratio of 0 means no size is known, so a square is used. For example, 16:9 (1.78) gives 111 x
     * 62, and 9:16 (0.5625) gives 111 / 0.5625 = 197, which is capped to 111 x 148.
     */
    private fun getSizeByScale(scale: Float): Point {
        if (scale == 0f) {
            return Point(DEFAULT_FLOAT_VIDEO_WIDTH, DEFAULT_FLOAT_VIDEO_WIDTH)
        }
        val scaledHeight = DEFAULT_FLOAT_VIDEO_WIDTH / scale
        val h = min(scaledHeight, MAX_FLOAT_VIDEO_HEIGHT.toFloat()).toInt()
        return Point(DEFAULT_FLOAT_VIDEO_WIDTH, h)
    }

    private fun setFloatVideoViewVisible(visible: Boolean) {
        // Nothing happens when the float video service or its control is not available.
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

    override fun getComponentData(componentName: String): JSONObject? {
        // Component data comes only from page 0, and only when that page is a MainPage. Otherwise
        // null is returned.
        val mainPage: BasePage? =
            (if (mNestedContainerManager == null) null else mNestedContainerManager?.getPagerManager() as PageManager?)?.getPage(
                0
            )
        return if (mainPage is MainPage) {
            mainPage.getComponentData(componentName)
        } else null
    }



}
